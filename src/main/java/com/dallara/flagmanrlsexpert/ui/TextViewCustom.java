/*
 * TextView that applies a font chosen by a styled attribute and can render its text as HTML or as
 * a grouped price. The constructors read the attributes once in init into the html and isPrice
 * flags, and every later setText call routes text through those flags.
 */
package com.dallara.flagmanrlsexpert.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class TextViewCustom extends TextView {

    private boolean html;
    private boolean isPrice;

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, init is skipped, so no attributes, asset font or stored size are
        // applied.
        if (isInEditMode()) {
            return;
        }
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextViewCustom);
        // Index into custom_fonts_filenames, 0 when the attribute is absent; the chosen file is
        // then loaded from assets.
        int value = a.getInt(R.styleable.TextViewCustom_font, 0);
        html = a.getBoolean(R.styleable.TextViewCustom_html, false);
        isPrice = a.getBoolean(R.styleable.TextViewCustom_isPrice, false);
        boolean applyTextSize = a.getBoolean(R.styleable.TextViewCustom_applyTextSize, false);
        CharSequence fileName = getResources().getStringArray(R.array.custom_fonts_filenames)[value];
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fileName.toString());
        setTypeface(tf);
        if (applyTextSize) setTextSize(DatabaseService.Instance.getFont());
        // Returns the TypedArray for reuse, so it must come after the last attribute read.
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // HTML wins when both flags are set.
        if (html == true) {
            super.setText(Html.fromHtml(text.toString()), type);
        } else if (isPrice == true) {
            // Default-locale number format with a space as the grouping separator and a comma as
            // the decimal separator, so "1234567" becomes "1 234 567 ₽".
            NumberFormat nf = DecimalFormat.getInstance();
            DecimalFormatSymbols customSymbol = new DecimalFormatSymbols();
            customSymbol.setDecimalSeparator(',');
            customSymbol.setGroupingSeparator(' ');
            ((DecimalFormat)nf).setDecimalFormatSymbols(customSymbol);
            nf.setGroupingUsed(true);

            try {
                int price = Integer.parseInt(text.toString());
                StringBuilder builder = new StringBuilder(nf.format(price));
                builder.append(" ₽");
                super.setText(builder.toString(), type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                super.setText(text, type);
            }

        } else {
            super.setText(text, type);
        }
    }
}
