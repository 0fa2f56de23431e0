/*
 * Static helpers over the default Realm for medication intakes, their stored notification times
 * and the alarm events made from them, plus cached medicaments and section names. Notification
 * times (NotificationDate rows) and alarm events are keyed by intakeId. Event dates come from
 * shifting the intake's start date in steps of 1 + skipDays days and combining that day with each
 * stored time through Tools.setTime. A finite intake gets all its events at once from
 * createNewAlarmEvents, while a permanent one (duration 0) gets just its next future event from
 * createNextPermanentAlarmEvent. fetchOldNotifications moves records from the older
 * MedicationModelDB store into intakes. Several getters return managed Realm objects and leave
 * their instance open.
 */
package com.dallara.flagmanrlsexpert.localdb;

import android.content.Context;
import android.support.annotation.Nullable;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.model.AlarmEvent;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.MedicationModel;
import com.dallara.flagmanrlsexpert.model.MedicationModelDB;
import com.dallara.flagmanrlsexpert.model.NotificationDate;
import com.dallara.flagmanrlsexpert.model.Section;
import com.dallara.flagmanrlsexpert.model.SectionCap;
import com.dallara.flagmanrlsexpert.model.TimeMedication;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBTools {

    /**
     * Scheduled notifications are cancelled before the rows that describe them are deleted. Both
     * the times and the events for the intake go in a single transaction.
     */
    public static void removeAllAlarmEvents(final int intakeId) {
        ApplicationAlarmManager.Instance.deactiveNotifications(intakeId);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<NotificationDate> rows = realm.where(NotificationDate.class).equalTo("intakeId", intakeId).findAll();
                rows.deleteAllFromRealm();
                RealmResults<AlarmEvent> events = realm.where(AlarmEvent.class).equalTo("intakeId", intakeId).findAll();
                events.deleteAllFromRealm();
            }
        });
        realm.close();
    }

    /**
     * Writes one AlarmEvent per stored time per scheduled day, then stores the times themselves
     * under the intake. For example, duration 7 with skipDays 1 visits days 0, 2, 4 and 6, so two
     * times give eight events. With duration 0 no events are made and only the times are stored.
     */
    public static void createNewAlarmEvents(final Intake intake, List<NotificationDate> dates) {
        final Realm realm = Realm.getDefaultInstance();
        for (int day = 0; day < intake.realmGet$duration(); day += 1 + intake.realmGet$skipDays()) {
            for (final NotificationDate date : dates) {
                Date scheduledDay = Tools.addDays(intake.realmGet$startDatetime(), day);
                // This overwrites the caller's date object on each pass, so a time is stored with
                // the date of the last day visited.
                date.realmSet$date(Tools.setTime(scheduledDay, date.realmGet$date()));

                final AlarmEvent alarmEventModel = new AlarmEvent();
                alarmEventModel.realmSet$id(AlarmEvent.getNextKey());
                alarmEventModel.realmSet$datetimeExact(date.realmGet$date());
                alarmEventModel.realmSet$intakeId(intake.realmGet$id());
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(alarmEventModel);
                    }
                });
            }
        }
        // Times get their intakeId and a fresh key only after the events are made; events take the
        // intake id directly from the intake.
        for (final NotificationDate date : dates) {
            date.realmSet$intakeId(intake.realmGet$id());
            date.realmSet$id(NotificationDate.getNextKey());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(date);
                }
            });
        }
        realm.close();
    }

    /**
     * Replaces all events of an intake with the first occurrence that lies after the current time.
     * Days are scanned in steps of 1 + skipDays up to day 999; for example, skipDays 2 visits days
     * 0, 3, 6 and so on. Returns null when nothing in that range lies in the future.
     */
    public static AlarmEvent createNextPermanentAlarmEvent(final int intakeId) {
        Realm realm = Realm.getDefaultInstance();
        ApplicationAlarmManager.Instance.deactiveNotifications(intakeId);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<AlarmEvent> events = realm.where(AlarmEvent.class).equalTo("intakeId", intakeId).findAll();
                events.deleteAllFromRealm();
            }
        });

        Intake intake = realm.copyFromRealm(realm.where(Intake.class).equalTo("id", intakeId).findFirst());

        // Looks for the first notification time in the future and stores an alarm event for it
        AlarmEvent event = null;
        for (int day = 0; day < 1000; day += 1 + intake.realmGet$skipDays()) {
            // getDatetimes returns unmanaged copies sorted by time, so setting the date here
            // leaves the stored rows alone and each day starts from the stored times.
            List<NotificationDate> dates = getDatetimes(intakeId);
            for (NotificationDate date : dates) {
                Date scheduledDay = Tools.addDays(intake.realmGet$startDatetime(), day);
                date.realmSet$date(Tools.setTime(scheduledDay, date.realmGet$date()));
                // Only a time strictly later than now is accepted; the first match ends both
                // loops.
                if (date.realmGet$date().getTime() > System.currentTimeMillis()) {
                    final AlarmEvent alarmEventModel = new AlarmEvent();
                    alarmEventModel.realmSet$id(AlarmEvent.getNextKey());
                    alarmEventModel.realmSet$datetimeExact(date.realmGet$date());
                    alarmEventModel.realmSet$intakeId(intake.realmGet$id());
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(alarmEventModel);
                        }
                    });
                    event = alarmEventModel;
                    break;
                }
            }
            if (event != null) break;
        }
        realm.close();
        return event;
    }

    /**
     * Mutates the caller's objects by giving each one the intakeId and a fresh key, and commits
     * each row in its own transaction.
     */
    public static void storeDatetimes(final int intakeId, final List<NotificationDate> dates) {
        Realm realm = Realm.getDefaultInstance();
        for (final NotificationDate datetime : dates) {
            datetime.realmSet$intakeId(intakeId);
            datetime.realmSet$id(NotificationDate.getNextKey());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(datetime);
                }
            });
        }
        realm.close();
    }

    /**
     * An intake whose duration is 0 counts as permanent; the intake must exist.
     */
    public static boolean isPermanent(int intakeId) {
        Realm realm = Realm.getDefaultInstance();
        Intake intake = realm.where(Intake.class).equalTo("id", intakeId).findFirst();
        boolean permanent = intake.realmGet$duration() == 0;
        realm.close();
        return permanent;
    }

    /**
     * Builds one unsaved NotificationDate per TimeMedication, without a key; keys are assigned
     * when the dates are stored.
     */
    public static List<NotificationDate> generateDatetimes(List<TimeMedication> times, final int intakeId) {
        List<NotificationDate> dates = new ArrayList<>();
        NotificationDate date;
        for (TimeMedication t : times) {
            date = new NotificationDate();
            date.realmSet$date(Tools.setTime(t.getTime(), 0));
            date.realmSet$intakeId(intakeId);
            dates.add(date);
        }
        return dates;
    }

    /**
     * Finds the latest stored time and applies it to dtExact shifted by dayCount. The list must
     * hold at least one date, and on equal times the earliest entry wins because after is strict.
     */
    public static Date getLastNotificationDate(Date dtExact, int dayCount, List<NotificationDate> dates) {
        final Date dt = Tools.addDays(dtExact, dayCount);
        NotificationDate max = null;
        for (NotificationDate date : dates) {
            if (max == null) {
                max = date;
                continue;
            }
            if (date.realmGet$date().after(max.realmGet$date())) {
                max = date;
            }
        }
        return Tools.setTime(dt, max.realmGet$date());
    }

    /**
     * Each old record becomes a 7-day intake starting now with no skipped days; its times are
     * turned into alarm events and the medicament is cached.
     */
    public static void fetchOldNotifications(Context context) {
        Realm realm = Realm.getDefaultInstance();

        final DatabaseService service = DatabaseService.Instance;
        final MedicationModelDB db = new MedicationModelDB();
        for (MedicationModel oldModel : db.getAllMedications()) {
            final Intake intake = new Intake();
            // The key is taken first so that the generated times and events carry this intake's
            // id.
            intake.realmSet$id(Intake.getNextKey());
            intake.realmSet$startDatetime(new Date());
            intake.realmSet$duration(7);

            // The dose comes from the old dose text when present. Otherwise it is the count
            // formatted through R.string.stuck, with a count of 0 formatted as 1.
            if (!Tools.isEmpty(oldModel.getmDose())) {
                intake.realmSet$intakeDoze(oldModel.getmDose());
            } else {
                if (oldModel.getCount() != 0) {
                    intake.realmSet$intakeDoze(String.format(context.getString(R.string.stuck), oldModel.getCount()));
                } else {
                    intake.realmSet$intakeDoze(String.format(context.getString(R.string.stuck), 1));
                }
            }
            intake.realmSet$skipDays(0);
            intake.realmSet$active(oldModel.getmAlarm());
            intake.realmSet$drugForm(oldModel.getmDrugFormName());
            intake.realmSet$intakesRules(oldModel.getPrandial());
            intake.realmSet$medicamentId(oldModel.getmTradeNameID());
            intake.realmSet$medicamentName(oldModel.getmTradeName());
            Tradename tradename = service.getTradename(oldModel.getmTradeNameID());
            getOrCreateMedicament(tradename);
            List<NotificationDate> dates = generateDatetimes(oldModel.getTimes(), intake.realmGet$id());
            createNewAlarmEvents(intake, dates);
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(intake);
                }
            });
            // The old record is deleted only after the intake is written, so a failure earlier in
            // the iteration leaves it in place.
            db.DeleteById(oldModel.getmID());
        }

        // Clear the stored datetimes list of every intake
        for (final Intake intake : getAllIntakes()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    intake.realmGet$datetimes().clear();
                }
            });
        }
        realm.close();
    }

    @Nullable
    public static List<Section> getAllSections(Integer medicamentId) {
        Realm realm = Realm.getDefaultInstance();
        Medicament medicament = realm.where(Medicament.class).equalTo("id", medicamentId).findFirst();
        return medicament == null || medicament.realmGet$sections() == null ? null : medicament.realmGet$sections();
    }

    /**
     * The lookup is by tradename.id. When the medicament is missing, one is created with empty
     * drug form and section lists. In that case the method returns the unmanaged object built
     * here, not the managed copy.
     */
    public static Medicament getOrCreateMedicament(Tradename tradename) {
        Realm realm = Realm.getDefaultInstance();
        Medicament medicament = realm.where(Medicament.class).equalTo("id", tradename.id).findFirst();
        if (medicament == null) {
            realm.beginTransaction();
            medicament = new Medicament();
            medicament.realmSet$id(tradename.id);
            medicament.realmSet$name(tradename.name);
            medicament.realmSet$materialId(tradename.materialId);
            medicament.realmSet$materialName(tradename.materialName);
            medicament.realmSet$minPrice(tradename.minPrice);
            medicament.realmSet$hasDescription(tradename.hasDescription);
            medicament.realmSet$maxPrice(tradename.maxPrice);
            medicament.realmSet$drugForms(new RealmList<>());
            medicament.realmSet$sections(new RealmList<>());
            realm.copyToRealmOrUpdate(medicament);
            realm.commitTransaction();
        }
        return medicament;
    }

    /**
     * Returns null when no section with this id is cached.
     */
    public static String getSectionName(String sectionId) {
        Realm realm = Realm.getDefaultInstance();
        SectionCap section = realm.where(SectionCap.class).equalTo("id", sectionId).findFirst();
        String name = section != null ? section.realmGet$name() : null;
        realm.close();
        return name;
    }

    /**
     * Because copyToRealmOrUpdate is used, an intake with the same primary key is replaced.
     */
    public static void storeIntake(final Intake intake) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(intake);
            }
        });
        realm.close();
    }

    /**
     * Returns live RealmResults that stay tied to this thread's open instance.
     */
    public static List<Intake> getAllIntakes() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(Intake.class).findAll();
    }

    @Nullable
    public static Medicament getMedicament(int tradenameId) {
        Realm realm = Realm.getDefaultInstance();
        Medicament medicament = realm.where(Medicament.class).equalTo("id", tradenameId).findFirst();
        // A null hasDescription becomes false, written in a transaction as managed objects need.
        if (medicament != null && medicament.realmGet$hasDescription() == null) {
            realm.beginTransaction();
            medicament.realmSet$hasDescription(false);
            realm.commitTransaction();
        }
        return medicament;
    }

    /**
     * Scans every cached medicament and keeps the managed objects whose sections are not empty.
     */
    public static List<Medicament> getAllWithDescription() {
        Realm realm = Realm.getDefaultInstance();
        List<Medicament> result = new ArrayList<>();
        RealmResults<Medicament> medicaments = realm.where(Medicament.class).findAll();
        for (Medicament medicament : medicaments) {
            // Only medicaments with stored sections have a description to index.
            if (!Tools.isEmpty(medicament.realmGet$sections())) {
                result.add(medicament);
            }
        }
        return result;
    }

    public static boolean isIntake(int medicamentId) {
        Realm realm = Realm.getDefaultInstance();
        boolean found = realm.where(Intake.class).equalTo("medicamentId", medicamentId).findFirst() != null;
        realm.close();
        return found;
    }

    /**
     * Alarm events and times are removed first, which also cancels the notifications, then the
     * intake row itself is deleted.
     */
    public static void deleteIntake(final Intake intake) {
        removeAllAlarmEvents(intake.realmGet$id());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Intake> result = realm.where(Intake.class).equalTo("id", intake.realmGet$id()).findAll();
                result.deleteAllFromRealm();
            }
        });
        realm.close();
    }

    /**
     * Returns unmanaged copies sorted by ascending date, so the list stays usable after the
     * instance is closed.
     */
    public static List<NotificationDate> getDatetimes(int intakeId) {
        Realm realm = Realm.getDefaultInstance();
        List<NotificationDate> dates = realm.copyFromRealm(realm.where(NotificationDate.class).equalTo("intakeId", intakeId).findAllSorted("date"));
        realm.close();
        return dates;
    }

    /**
     * Expects the intake to exist, and returns an unmanaged copy.
     */
    public static Intake getIntake(int intakeId) {
        Realm realm = Realm.getDefaultInstance();
        Intake intake = realm.copyFromRealm(realm.where(Intake.class).equalTo("id", intakeId).findFirst());
        realm.close();
        return intake;
    }

    /**
     * Takes the first intake found for the medicament and returns an unmanaged copy.
     */
    public static Intake getIntakeByMedicament(int medicamentId) {
        Realm realm = Realm.getDefaultInstance();
        Intake intake = realm.copyFromRealm(realm.where(Intake.class).equalTo("medicamentId", medicamentId).findFirst());
        realm.close();
        return intake;
    }
}
