/*
 * Builds one Pill, Ring or Patch schedule and forwards every IContraception call to it. The
 * wrapped object comes from explicit arguments (loadFromData), from SharedPreferences
 * (loadFromSettings) or from the first row of a database Cursor (loadFromCursor, which ends in
 * loadFromData). Each supported branch of the two loaders creates a fresh concrete object, sets
 * its start date and then passes it a dash-separated type string. The settings path builds that
 * string through the get*TypeSetting helpers, which assemble custom values from separate
 * preference fields.
 */
package it.jalteno.PillReminderLite.contraception;

import android.content.SharedPreferences;
import android.database.Cursor;

import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Wraps one Pill, Ring or Patch schedule, chosen by a numeric type, and forwards every
 * IContraception call to it. The three constants match the case labels in loadFromData and
 * loadFromSettings and the values of the "arr_methods" setting.
 */
public class ContraceptionW implements IContraception {
	public final static int PILL_TYPE = 0;
	public final static int RING_TYPE = 1;
	public final static int PATCH_TYPE = 2;

	private static final String LOG_TAG = "ContraceptionW";
	private static final Logger LOG = Logger.getLogger(LOG_TAG);

	/**
	 * Starts as null and is replaced only when a load hits case 0, 1 or 2. Until then every
	 * forwarding method below would throw a NullPointerException.
	 */
	private IContraception contraception = null;
	/**
	 * Overwritten by each load, even with an unsupported value.
	 */
	private int contraceptionType = PILL_TYPE;

	public ContraceptionW(int type, LocalDateTime startDate, String typeStr) {
		loadFromData(type, startDate, typeStr);
	}

	public ContraceptionW(SharedPreferences prefs) {
		loadFromSettings(prefs);
	}

	public ContraceptionW(Cursor cursor) {
		loadFromCursor(cursor);
	}

	public int getContraceptionType() {
		return contraceptionType;
	}

	/**
	 * Returns the wrapped instance itself, so changes made through it and through this wrapper's
	 * setters act on the same object.
	 */
	public IContraception getContraception() {
		return contraception;
	}

	@Override
	public int getDayType(LocalDateTime targetDate) {
		return contraception.getDayType(targetDate);
	}

	@Override
	public int getContraceptionForDay(LocalDateTime targetDate, int day) {
		return contraception.getContraceptionForDay(targetDate, day);
	}

	@Override
	public int getDayNumber(LocalDateTime targetDate) {
		return contraception.getDayNumber(targetDate);
	}

	@Override
	public int getActiveDays() {
		return contraception.getActiveDays();
	}

	@Override
	public int getPauseDays() {
		return contraception.getPauseDays();
	}

	@Override
	public LocalDateTime getNextDay(LocalDateTime targetDate) {
		return contraception.getNextDay(targetDate);
	}

	@Override
	public int getCycleLength() {
		return contraception.getCycleLength();
	}

	@Override
	public LocalDateTime getStartDate() {
		return contraception.getStartDate();
	}

	@Override
	public String getLabel() {
		return contraception.getLabel();
	}

	@Override
	public String getDescription() {
		return contraception.getDescription();
	}

	@Override
	public String getSummary() {
		return contraception.getSummary();
	}

	@Override
	public int getPeriodLength() { return contraception.getPeriodLength(); }

    @Override
    public void setActiveDays(int days) {
        contraception.setActiveDays(days);
    }

    @Override
    public void setPauseDays(int days) { contraception.setPauseDays(days); }

    @Override
    public void setStartDate(LocalDateTime startDate) {
		contraception.setStartDate(startDate);
	}

	@Override
	public String getType() {
		return contraception.getType();
	}

    @Override
    public void setType(String type) {
        contraception.setType(type);
    }

	public void loadFromCursor(Cursor cursor) {
		LOG.trace("refreshAllformCursor():");

		try {
			if (cursor == null) {
				throw new Exception("Cursor shouldn't be null!");
			}

			if (cursor.isClosed()) {
				throw new Exception("Cursor shouldn't be closed!");
			}

			// moveToFirst returns false on an empty cursor. Only the first row is read, and any
			// later rows are ignored.
			if (!cursor.moveToFirst()) {
				throw new Exception("No data!");
			}
			LOG.trace("refreshAllformCursor(): cursor loaded");

			// All three columns must be non-null. A null type, start date or template rejects the
			// row before any object is built.
			if (cursor.isNull(cursor.getColumnIndex("log_cont_type"))
					|| cursor.isNull(cursor.getColumnIndex("log_cont_startdate"))
					|| cursor.isNull(cursor.getColumnIndex("log_cont_template"))) {
				throw new Exception("No valid data!");
			}

			// The start date column holds epoch milliseconds, which
			// PillReminderDb.localDateFromMillis turns into a LocalDateTime.
			loadFromData(cursor.getInt(cursor.getColumnIndex("log_cont_type")),
					PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("log_cont_startdate"))),
					cursor.getString(cursor.getColumnIndex("log_cont_template")));
		} catch (Throwable th) {
			// The checked Exceptions thrown above, and anything thrown by loadFromData, reach the
			// caller unchanged without a throws clause. The ContraceptionW(Cursor) constructor
			// therefore fails on a null, closed, empty or incomplete cursor.
			throw propagate(th);
		}
	}

	@Override
	public String toString() {
		return contraception.toString();
	}

    @Override
    public int getDurationDays() { return contraception.getDurationDays(); }

	@Override
	public void setDurationDays(int days) {
		contraception.setDurationDays(days);
	}

	/**
	 * typeStr must be in the form the chosen class's setType parses, for example 21-7-n for a
	 * pill, 21-7-21 for a ring or 21-7-7 for a patch.
	 */
	public void loadFromData(int type, LocalDateTime startDate, String typeStr) {
		LOG.trace("refreshAllfromData():");

		// The type is stored before the switch. An unsupported value such as 7 is kept here while
		// the wrapped object stays as it was.
		contraceptionType = type;
		LOG.trace("refreshAllfromData(): mContraceptionType: " + contraceptionType + " startdate: " + startDate + " template: " + typeStr);

		// The case labels are the literal values of PILL_TYPE, RING_TYPE and PATCH_TYPE.
		switch (contraceptionType) {
			//Pill
			case 0:
				// A new instance replaces the previous one, so values set earlier through
				// setDurationDays, setActiveDays or enableBackwardCalculation on the old object do
				// not carry over.
				contraception = new PillContraception();
				contraception.setStartDate(startDate);
                contraception.setType(typeStr);
				break;
			//Ring
			case 1:
				contraception = new RingContraception();
				contraception.setStartDate(startDate);
                contraception.setType(typeStr);
				break;
			//Patch
			case 2:
				contraception = new PatchContraception();
				contraception.setStartDate(startDate);
                contraception.setType(typeStr);
				break;
			// No object is created here. After the constructor this leaves contraception null, and
			// after a reload it leaves the previous object in place.
			default:
				LOG.error("refreshAllfromData(): Not supported contraception type: " + contraceptionType);
				break;
		}
	}

	@Override
	public LocalDateTime getActiveCycleStart(LocalDateTime targetDate) {
		return contraception.getActiveCycleStart(targetDate);
	}

	@Override
	public LocalDateTime getActiveCycleEnd(LocalDateTime targetDate) {
		return contraception.getActiveCycleEnd(targetDate);
	}

	@Override
	public LocalDateTime getPauseStart(LocalDateTime targetDate) {
		return contraception.getPauseStart(targetDate);
	}

	@Override
	public LocalDateTime getPauseEnd(LocalDateTime targetDate) {
		return contraception.getPauseEnd(targetDate);
	}

	@Override
	public LocalDateTime getCycleStart(LocalDateTime targetDate) {
		return contraception.getCycleStart(targetDate);
	}

	@Override
	public LocalDateTime getCycleEnd(LocalDateTime targetDate) {
		return contraception.getCycleEnd(targetDate);
	}

	@Override
	public void enableBackwardCalculation() {
		contraception.enableBackwardCalculation();
	}

	@Override
	public void disableBackwardCalculation() {
		contraception.disableBackwardCalculation();
	}

	@Override
	public boolean isBackwardCalculation() {
		return contraception.isBackwardCalculation();
	}

	/**
	 * Builds the string from the custom fields only when "arr_pilltypes" is "custom". Otherwise
	 * the stored value is returned as is, and "21-7-n" is used when it is unset. Example: 24
	 * active, 4 pause and placebo checked give "24-4-p". The fields are joined without parsing, so
	 * a non-numeric entry only fails later in setType.
	 */
	private String getPillTypeSetting(SharedPreferences prefs) {
		try {
			// The default "" means an unset preference never counts as custom and falls through to
			// the "21-7-n" default below.
			if (prefs.getString("arr_pilltypes", "").contentEquals("custom")) {
				String durationStr;

				// If the custom fields were never filled in, their defaults give "21-7-n".
				durationStr = prefs.getString("et_custompill_activedays", "21")
                        + "-"
						+ prefs.getString("et_custompill_pausedays", "7")
                        + "-";

                if (prefs.getBoolean("cb_custompill_placebo", false)) {
                    durationStr = durationStr + "p";
                } else {
                    durationStr = durationStr + "n";
                }

				return durationStr;
			}
		} catch (Exception e) {
			LOG.error("getPillTypeSetting(): Error: ", e);
		}
		return prefs.getString("arr_pilltypes", "21-7-n");
	}

	/**
	 * For a custom ring, the first field is repetitions times duration, so 3 × 21 with pause 7
	 * gives "63-7-21". The third field is the single-ring duration. A non-numeric repetitions or
	 * duration is caught here, and the method then returns the stored "custom", which setType
	 * rejects with a warning.
	 */
	private String getRingTypeSetting(SharedPreferences prefs) {

		try {
			if (prefs.getString("arr_ringtypes", "").contentEquals("custom")) {
				int value;
				String durationStr;

				// The repetitions default to 1 and the duration to 21, so an untouched custom ring
				// gives 21 and the string "21-7-21".
				value = Integer.parseInt(prefs.getString("et_customring_repetitions", "1"))
						* Integer.parseInt(prefs.getString("et_customring_durationdays", "21"));

				durationStr = String.valueOf(value)
                        + "-"
						+ prefs.getString("et_customring_pausedays", "7")
                        + "-"
						+ prefs.getString("et_customring_durationdays", "21");

				return durationStr;
			}
		} catch (Exception e) {
			LOG.error("getRingTypeSetting(): Error: ", e);
		}
		return prefs.getString("arr_ringtypes", "21-7-21");
	}

	/**
	 * Works like getRingTypeSetting. For a custom patch, the defaults of 3 repetitions × 7 days
	 * with a 7-day pause give "21-7-7", and 4 × 7 gives "28-7-7". A parse error is logged and the
	 * method falls through to return the stored "custom".
	 */
	private String getPatchTypeSetting(SharedPreferences prefs) {

		try {
			if (prefs.getString("arr_patchtypes", "").contentEquals("custom")) {
				int value;
				String durationStr;

				value = Integer.parseInt(prefs.getString("et_custompatch_repetitions", "3"))
						* Integer.parseInt(prefs.getString("et_custompatch_durationdays", "7"));

				durationStr = String.valueOf(value)
                        + "-"
                        + prefs.getString("et_custompatch_pausedays", "7")
                        + "-"
						+ prefs.getString("et_custompatch_durationdays", "7");

				return durationStr;
			}
		} catch (Exception e) {
			LOG.error("getPatchTypeSetting(): Error: ", e);
		}
		return prefs.getString("arr_patchtypes", "21-7-7");
	}

	public void loadFromSettings(SharedPreferences prefs) {
		LOG.trace("refreshAllformSettings():");

		// The method is stored as a numeric string, and "0" selects the pill when it is unset. A
		// non-numeric value makes parseInt throw a NumberFormatException, which is not caught here
		// and leaves the previous type and object untouched.
		contraceptionType = Integer.parseInt(prefs.getString("arr_methods", "0"));
		switch (contraceptionType) {
			//Pill
			case 0:
				contraception = new PillContraception();
				// Each branch reads the start date from settings through ReminderUtils and sets it
				// before the type string, the same order loadFromData uses.
				contraception.setStartDate(ReminderUtils.getStartDateFromSettings(prefs));
                contraception.setType(getPillTypeSetting(prefs));
				break;
			//Ring
			case 1:
				contraception = new RingContraception();
				contraception.setStartDate(ReminderUtils.getStartDateFromSettings(prefs));
                contraception.setType(getRingTypeSetting(prefs));
				break;
			//Patch
			case 2:
				contraception = new PatchContraception();
				contraception.setStartDate(ReminderUtils.getStartDateFromSettings(prefs));
                contraception.setType(getPatchTypeSetting(prefs));
				break;
			default:
				// As in loadFromData, the unsupported number is kept in contraceptionType while
				// contraception is left unchanged.
				LOG.error("refreshAllformSettings(): Not supported contraception type: " + contraceptionType);
				break;
		}
	}

    @Override
    public LocalDateTime getPreviousDay(LocalDateTime targetDate) {
        return contraception.getPreviousDay(targetDate);
    }

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
		// Because of erasure the cast to T does nothing at run time, so the original throwable is
		// thrown as is. The RuntimeException return type lets callers write throw propagate(th),
		// even though this method never returns.
		throw (T) thrown;
	}
}
