/*
 * Feeds an expandable list of description sections. Each group shows a section caption, obtained
 * through Tools.sectionDescription, and expands to a single child holding that section's text.
 * Sections are sorted every time they are set, and the ids come from the section ids, so the list
 * can match rows across data changes.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.model.Section;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One group a description section, in the sections' own display order, with the section's HTML
 * text as its only child.
 */
public class FullViewSectionsAdapter extends BaseExpandableListAdapter {
    private ArrayList<Section> sections;

    public FullViewSectionsAdapter(ArrayList<Section> sections) {
        setSections(sections);
    }

    public void setSections(ArrayList<Section> sections) {
        // Sorts the caller's list in place and keeps that same list. It does not call
        // notifyDataSetChanged, so a caller that replaces the sections must notify the list
        // itself.
        Collections.sort(sections);
        this.sections = sections;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, which holds the whole section text.
        return 1;
    }

    @Override
    public Section getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).realmGet$description();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).realmGet$id();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With a single child per group, the group id also identifies the child.
        return getGroupId(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_group_listitem, null);
        }
        ((TextView) convertView).setText(Tools.sectionDescription(parent.getContext(), getGroup(groupPosition).realmGet$section()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_child_listitem, null);
        }
        String description = getChild(groupPosition, childPosition);
        ((TextView) convertView).setText(description == null ? "" : description);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows ignore taps.
        return false;
    }
}
