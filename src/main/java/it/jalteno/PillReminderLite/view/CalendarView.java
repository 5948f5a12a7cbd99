/*
 * Draws a month calendar of six rows and seven columns as a custom Android view, and lets the user
 * move a selected day with the D-pad and with touch input passed to a gesture detector.
 * Construction loads themed colours, drawables and icon bitmaps, reads the alarm settings and
 * builds 42 CalendarDay cells. The cells cover the end of the previous month, the shown month and
 * the start of the next. Measuring fixes the grid and cell sizes and allocates an off-screen
 * bitmap; onDraw repaints that buffer only when needsRedraw is set, and otherwise just copies it
 * to the screen. Per-day icons come from five int arrays supplied through applyCalendarData,
 * indexed row * 7 + column in the same order as the cell list, and can fade in through an alpha
 * animation. The MonthCursor in monthModel holds the selected day, and the key handlers move it,
 * rebuild the cells when the calendar is not static, and notify the month and date listeners.
 */
package it.jalteno.PillReminderLite.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.DateTime;
import org.apache.log4j.Logger;

/**
 * Most layout sizes below are static, so every CalendarView in the process shares them, and the
 * view that was last initialised or measured sets the icon size and grid offsets for all of them.
 */
public class CalendarView extends View
{

	/**
	 * ROWS times COLUMNS gives the 42 grid cells that buildCells fills and drawCells walks
	 * through.
	 */
	public static final int ROWS = 6;

	public static final int COLUMNS = 7;

	private static final String TAG = "CalendarView";

	private static final int DAYS_PER_WEEK = 7;

	/**
	 * Has the same value as MODE_PRESSED, so selectionMode cannot tell the two apart.
	 */
	private static final int MODE_CLICKED = 1;

	/**
	 * Selection modes stored in selectionMode; drawCells picks the highlight drawable for the
	 * cursor cell from them, and the key and focus handlers switch between them.
	 */
	static final int MODE_NONE = 0;

	static final int MODE_PRESSED = 1;

	private static final int MODE_SELECTED = 2;

	static final int MODE_LONG_PRESSED = 3;

	private static final int SUNDAY_FIRST = 1;

	static final Logger LOG = Logger.getLogger(TAG);

	/** The Constant DENSITY. */
	private static float DENSITY = 0F;

	/**
	 * Margins that centre the grid inside a view of exact size; measureHeight and measureWidth set
	 * them, and they are added to every cell, text and line position.
	 */
	private static int gridOffsetTop = 0;

	private static int gridOffsetLeft = 0;

	/**
	 * Stroke width of the grid lines, and also the inset that cellRect leaves so cell backgrounds
	 * do not paint over the lines.
	 */
	static int LINE_WIDTH = 1;

	private static int headerTextSize = 14;

	private static int cellTextSize = 16;

	private static int headerTextTopMargin = 10;

	private static int maxImageWidth = 15;

	private static int maxImageHeight = 15;

	/**
	 * Current icon size: updateLayout recomputes it from the cell height and caps it at
	 * maxImageWidth and maxImageHeight, and loadBitmaps requests icons at this size.
	 */
	private static int imageWidth = 15;

	private static int imageHeight = 15;

	private static int imageTopPadding = 1;

	private static int imageLeftPadding = 1;

	static int sDefaultMode = MODE_NONE;

	// Cursor controller and model for the MonthView.
	MonthCursor monthModel;

	/**
	 * Off-screen bitmap that holds the whole calendar; onDraw copies it to the screen, and
	 * updateLayout replaces it when the view size changes.
	 */
	private Bitmap backBuffer;

	/**
	 * Paint used for every icon. Its alpha starts at 0, so icons stay invisible until
	 * applyCalendarData either starts the fade or sets full alpha.
	 */
	Paint imagePaint;

	private Transformation transformation;

	private AlphaAnimation fadeAnimation;

	/**
	 * Canvas over backBuffer; it is null until updateLayout allocates a buffer and again after
	 * releaseBitmaps, and a null value makes onDraw run the layout again.
	 */
	private Canvas bufferCanvas;

	/**
	 * Height of the weekday header: twice headerTextTopMargin plus the measured height of the
	 * header text.
	 */
	int headerHeight;

	private int headerCellWidth;

	private int headerTextHeight;

	/**
	 * Cell size in pixels, derived in updateLayout from gridWidth and gridHeight.
	 */
	int cellHeight;

	int cellWidth;

	private int cellTextHeight;

	/**
	 * Grid size, cut in the measure methods to a whole number of cells, plus the header for the
	 * height.
	 */
	private int gridHeight;

	private int gridWidth;

	private String[] shortMonthNames;

	private String[] shortWeekdayNames;

	private Drawable headerBackground;

	private Drawable currentMonthBackground;

	private Drawable otherMonthBackground;

	private Drawable selectedBackground;

	private Drawable pressedBackground;

	private Drawable longPressedBackground;

	private Bitmap pillIcon;

	private Bitmap takenIcon;

	private Bitmap notTakenIcon;

	private Bitmap noPillIcon;

	private Bitmap placeboIcon;

	private Bitmap pillChangeIcon;

	private Bitmap pillEndIcon;

	private Bitmap noneIcon;

	private Bitmap newCycleIcon;
	private Bitmap planDelayIcon;

	private Bitmap calendarNoteIcon;
	private Bitmap noteReminderIcon;
	
	private int titleColor;

	private int currentMonthTextColor;

	private int otherMonthTextColor;

	private int currentDayTextColor;

	/**
	 * Midnight of the day the view was created; the today highlight and isShowingToday compare
	 * against this fixed value rather than the live clock.
	 */
	private final DateTime currentDate = new LocalDate()
			.toDateTimeAtStartOfDay();

	private int todayDay;

	private int currentMonth;

	private int currentYear;

	private int monthLength;

	/**
	 * 7 lays weeks out from Sunday; any other value, set to 1 through setFirstWeekDay, lays them
	 * out from Monday. The values follow Joda day-of-week numbers, Monday 1 to Sunday 7.
	 */
	private int firstWeekDay = 7;

	/**
	 * Header labels in grid column order, rebuilt by buildWeekdayLabels whenever firstWeekDay
	 * changes.
	 */
	private final List weekdayLabels = new ArrayList();

	/**
	 * CalendarDay objects for all 42 grid positions in row-major order; buildCells only appends,
	 * so the list must be cleared first, which rebuildCells does.
	 */
	private final List calendarCells = new ArrayList();

	/**
	 * Shown month, 1-based, and its year; the cursor is given month - 1 and its getMonth() is read
	 * back with + 1.
	 */
	int month;

	int year;

	/**
	 * Per-cell status arrays indexed row * 7 + column, where -1 means nothing to draw. pillStatus
	 * codes 0 to 5 choose the top-left icon; takenStatus, newCycleStatus and planDelayStatus draw
	 * their icon when 1; noteStatus 1 or 2 draws the note or reminder icon.
	 */
	private int[] pillStatus = new int[DAYS_PER_WEEK * ROWS];

	private int[] takenStatus = new int[DAYS_PER_WEEK * ROWS];
	
	private int[] newCycleStatus = new int[DAYS_PER_WEEK * ROWS];
	
	private int[] planDelayStatus = new int[DAYS_PER_WEEK * ROWS];
	
	private int[] noteStatus = new int[DAYS_PER_WEEK * ROWS];

	/**
	 * Passed to the cursor's setLockMonth; when false, a key move that the cursor reports as true
	 * takes over the cursor's month and year and rebuilds the cells.
	 */
	boolean staticCalendar = true;

	int selectionMode = MODE_NONE;

	/**
	 * Rectangle covering the whole view, used as both source and destination when backBuffer is
	 * copied to the screen.
	 */
	private final Rect bounds = new Rect();

	/**
	 * Set whenever content changes; onDraw repaints backBuffer only while this is true and clears
	 * it after a successful repaint.
	 */
	boolean needsRedraw = true;

	/**
	 * Background fill of the buffer and colour of the grid lines; because cells are inset by
	 * LINE_WIDTH, this colour also shows between the cells.
	 */
	private int gridColor = Color.BLACK;

	Handler handler = new Handler();

	Runnable refreshTask = new ResetStateRunnable(this);

	private GestureDetector gestureDetector;

	/**
	 * Set by loadSettings. drawCells places each cell's date at alarmTime and passes both alarm
	 * date-times to the contraception check that decides the not-taken icon.
	 */
	private LocalTime alarmTime = null;
	private LocalDateTime targetAlarm = null;
	private LocalDateTime originalAlarm = null;

	/** The text paint. */
	private final Paint textPaint = new Paint();

	/**
	 * performClick calls the listener only when this is true; this class never changes it, and
	 * performLongClick does not check it.
	 */
	boolean clickEnabled = false;

	OnMonthSwipeListener monthChangeListener = null;

	private OnDateClickListener cellClickListener = null;

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 */
	public CalendarView(Context context)
	{
		super(context);
		// Today's day, month and year are taken from currentDate; buildCells uses them to give one
		// cell STATUS_TODAY.
		todayDay = currentDate.getDayOfMonth();
		currentMonth = currentDate.getMonthOfYear();
		currentYear = currentDate.getYear();
		month = currentMonth;
		year = currentYear;
		firstWeekDay = 7;
		init(context);
	}

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 * @param date
	 *            the month to show
	 * @param firstWeekDay
	 *            the first day of the week
	 */
	public CalendarView(Context context, Time date, int firstWeekDay)
	{
		super(context);
		// Time.month is 0-based, so 1 is added to get the 1-based month this view stores.
		month = date.month + 1;
		year = date.year;
		todayDay = currentDate.getDayOfMonth();
		currentMonth = currentDate.getMonthOfYear();
		currentYear = currentDate.getYear();
		// Stored before init, because init builds the labels, the cursor and the cells from
		// firstWeekDay.
		this.firstWeekDay = firstWeekDay;
		init(context);
	}

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public CalendarView(Context context, AttributeSet attrs, int defStyle)
	{
		// Shows the current month with weeks starting on Sunday.
		super(context, attrs, defStyle);
		todayDay = currentDate.getDayOfMonth();
		currentMonth = currentDate.getMonthOfYear();
		currentYear = currentDate.getYear();
		month = currentMonth;
		year = currentYear;
		firstWeekDay = 7;
		init(context);
	}

	/**
	 * Instantiates a new calendar view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CalendarView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Load bitmaps.
	 */
	private void loadBitmaps()
	{
		// Recycles any earlier icons before reloading them at the current imageWidth and
		// imageHeight, so that after a size change in updateLayout the icons match the new cell
		// size.
		if (this.pillIcon != null)
			this.pillIcon.recycle();
		if (this.takenIcon != null)
			this.takenIcon.recycle();
		if (this.notTakenIcon != null)
			this.notTakenIcon.recycle();
		if (this.noPillIcon != null)
			this.noPillIcon.recycle();
		if (this.placeboIcon != null)
			this.placeboIcon.recycle();
		if (this.pillChangeIcon != null)
			this.pillChangeIcon.recycle();
		if (this.pillEndIcon != null)
			this.pillEndIcon.recycle();
		if (this.noneIcon != null)
			this.noneIcon.recycle();
		if (this.newCycleIcon != null)
			this.newCycleIcon.recycle();
		if (this.planDelayIcon != null)
			this.planDelayIcon.recycle();
		if (this.calendarNoteIcon != null)
			this.calendarNoteIcon.recycle();
		if (this.noteReminderIcon != null)
			this.noteReminderIcon.recycle();

		this.pillIcon = ThemeManager.getBitmap("pill", imageWidth, imageHeight);
		this.takenIcon = ThemeManager.getBitmap("taken", imageWidth, imageHeight);
		this.notTakenIcon = ThemeManager.getBitmap("not_taken", imageWidth, imageHeight);
		this.noPillIcon = ThemeManager.getBitmap("no_pill", imageWidth, imageHeight);
		this.placeboIcon = ThemeManager.getBitmap("pill_placebo", imageWidth, imageHeight);
		this.pillChangeIcon = ThemeManager.getBitmap("pill_change", imageWidth, imageHeight);
		this.pillEndIcon = ThemeManager.getBitmap("pill_end", imageWidth, imageHeight);
		this.noneIcon = ThemeManager.getBitmap("none", imageWidth, imageHeight);
		this.newCycleIcon = ThemeManager.getBitmap("new_cycle", imageWidth, imageHeight);
		this.planDelayIcon = ThemeManager.getBitmap("plan_delay", imageWidth, imageHeight);
		this.calendarNoteIcon = ThemeManager.getBitmap("calendar_note", imageWidth, imageHeight);
		this.noteReminderIcon = ThemeManager.getBitmap("note_reminder", imageWidth, imageHeight);
	}

	/**
	 * Initializes the view.
	 * 
	 * @param context
	 *            the context
	 */
	private final void init(Context context)
	{
		// Initialize the density scalar
		if (DENSITY == 0)
		{
			// DENSITY is static, so this block runs only once per process, for the first view
			// created.
			DENSITY = getResources().getDisplayMetrics().density;
			if (DENSITY != 1)
			{
				headerTextSize = toPixels(headerTextSize);
				headerTextTopMargin = toPixels(headerTextTopMargin);
				cellTextSize = toPixels(cellTextSize);
				imageHeight = toPixels(imageHeight);
				imageWidth = toPixels(imageWidth);
				imageTopPadding = toPixels(imageTopPadding);
				imageLeftPadding = toPixels(imageLeftPadding);
				maxImageHeight = toPixels(maxImageHeight);
				maxImageWidth = toPixels(maxImageWidth);
			}
		}

		Resources r = getResources();

		// Resource dimensions are already in pixels. The maximum icon size is set to the resource
		// size, so updateLayout can shrink the icons to fit small cells but never makes them
		// larger.
		headerTextSize = r.getDimensionPixelSize(R.dimen.cal_header_cell_txt_size);
		headerTextTopMargin = r.getDimensionPixelSize(R.dimen.cal_header_cell_text_top_margin);
		cellTextSize = r.getDimensionPixelSize(R.dimen.cal_cell_txt_size);
		imageHeight = r.getDimensionPixelSize(R.dimen.cal_cell_image_height);
		imageWidth = r.getDimensionPixelSize(R.dimen.cal_cell_image_width);
		imageTopPadding = r.getDimensionPixelSize(R.dimen.cal_cell_image_top_padding);
		imageLeftPadding = r.getDimensionPixelSize(R.dimen.cal_cell_image_left_padding);
		maxImageHeight = imageHeight;
		maxImageWidth = imageWidth;

		setFocusable(true);
		setClickable(true);
		setFocusableInTouchMode(true);

		this.shortMonthNames = r.getStringArray(R.array.arr_str_short_month_names);
		this.shortWeekdayNames = r.getStringArray(R.array.arr_str_short_weekday_names);

		// Every status starts at -1, so no icons are drawn until applyCalendarData supplies data.
		for (int i = 0; i < this.pillStatus.length; i++)
		{
			this.pillStatus[i] = -1;
			this.takenStatus[i] = -1;
			this.newCycleStatus[i] = -1;
			this.planDelayStatus[i] = -1;
			this.noteStatus[i] = -1;
		}

		buildWeekdayLabels();

		this.imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.imagePaint.setAlpha(0);

		this.transformation = new Transformation();
		// The icon alpha rises from 0 to 1 over 500 ms once applyCalendarData starts the
		// animation; onDraw reads the alpha from it frame by frame.
		this.fadeAnimation = new AlphaAnimation(0F, 1F);
		this.fadeAnimation.setDuration(500);
		this.fadeAnimation.setAnimationListener(new FadeOutAnimationListener(this));

		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(headerTextSize);
		this.textPaint.setAlpha(255);

		final Rect text = new Rect();
		// Measures the first three characters of the first weekday name, so that name needs at
		// least three characters; only the height of the bounds is kept, for the header text and
		// then the cell text.
		this.textPaint.getTextBounds(this.shortWeekdayNames[0], 0,
				3, text);

		this.headerTextHeight = text.height();

		this.textPaint.setTextSize(cellTextSize);
		this.textPaint.getTextBounds(this.shortWeekdayNames[0], 0,
				3, text);

		this.cellTextHeight = text.height();

		// For example, a top margin of 10 and a text height of 14 give a header 34 pixels high.
		this.headerHeight = headerTextTopMargin * 2 + this.headerTextHeight;

		this.gridColor = it.jalteno.PillReminderLite.util.ThemeManager.getColor("cal_grid_color", true);
		this.headerBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_header_cell_bg");
		this.currentMonthBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_cell_current_month_bg");
		this.otherMonthBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_cell_not_current_month_bg");
		this.selectedBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_cell_selected_bg");
		this.pressedBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_cell_pressed_bg");
		this.longPressedBackground = it.jalteno.PillReminderLite.util.ThemeManager.getDrawable("sh_cal_cell_longpressed_bg");
		this.titleColor = it.jalteno.PillReminderLite.util.ThemeManager.getColor("cal_header_txt_title");
		this.currentDayTextColor = it.jalteno.PillReminderLite.util.ThemeManager.getColor("cal_cell_txt_current_day");
		this.currentMonthTextColor = it.jalteno.PillReminderLite.util.ThemeManager.getColor("cal_cell_txt_current_month");
		this.otherMonthTextColor = it.jalteno.PillReminderLite.util.ThemeManager.getColor("cal_cell_txt_not_current_month");

		// Icons and alarm settings are loaded before the cells are built, and the gesture detector
		// is created last; onTouchEvent checks it for null.
		loadBitmaps();

		// alarm time and alarm dates
		loadSettings();

		// Passing true places the cursor on the first day of the shown month.
		createMonthModel(true);

		buildCells(this.month, this.year);

		this.gestureDetector = new GestureDetector(getContext(), new CalendarGestureListener(this));
	}

	private void buildWeekdayLabels()
	{
		this.weekdayLabels.clear();

		for (int i = 0; i < this.shortWeekdayNames.length; i++)
		{
			// With Sunday-first weeks the names are used in resource order. Otherwise they are
			// rotated left by one, so column i gets name i + 1 and the last column gets name 0.
			if (7 == this.firstWeekDay)
			{
				this.weekdayLabels.add(this.shortWeekdayNames[i]);
			}
			else
			{
				switch (i)
				{
				case 6:
					this.weekdayLabels.add(this.shortWeekdayNames[0]);
					break;
				default:
					this.weekdayLabels.add(this.shortWeekdayNames[i + 1]);
					break;
				}
			}
		}
	}

	private int daysInMonth(int month, int year)
	{
		// month is 1-based; the result is the largest day of that month, for example 29 for month
		// 2 of a leap year.
		return new LocalDateTime(year, month, 1,
				0, 0, 0, 0).dayOfMonth().getMaximumValue();
	}

	private void buildCells(int curMonth, int curYear)
	{

		LocalDateTime currentMonth = new LocalDateTime(
				curYear, curMonth, 1, 0, 0, 0, 0);

		this.monthLength = currentMonth.dayOfMonth().getMaximumValue();

		// Joda numbers Monday as 1 and Sunday as 7; the code below turns this into the column of
		// the first day.
		int firstDayOfWeek = currentMonth.dayOfWeek().get();

		// last and first month number of the year
		int lastMonth = currentMonth.monthOfYear().getMaximumValue();
		int firstMonth = currentMonth.monthOfYear().getMinimumValue();

		int previousMonth, previousYear, previousMonthLength;

		// For the first month of the year the previous month is the last month of the year before;
		// otherwise it is curMonth - 1 in the same year. The two else branches give the same
		// result.
		if (curMonth == firstMonth)
		{
			previousMonth = lastMonth;
			previousYear = curYear - 1;
			previousMonthLength = daysInMonth(previousMonth, previousYear);
		}
		else if (curMonth == lastMonth)
		{
			previousYear = curYear;
			previousMonth = curMonth - 1;
			previousMonthLength = daysInMonth(previousMonth, previousYear);
		}
		else
		{
			previousYear = curYear;
			previousMonth = curMonth - 1;
			previousMonthLength = daysInMonth(previousMonth, previousYear);
		}

		int nextMonth, nextYear;

		// For the last month of the year the next month is the first month of the next year;
		// otherwise it is curMonth + 1.
		if (curMonth == firstMonth)
		{
			nextMonth = firstMonth + 1;
			nextYear = curYear;
		}
		else if (curMonth == lastMonth)
		{
			nextYear = curYear + 1;
			nextMonth = firstMonth;
		}
		else
		{
			nextYear = curYear;
			nextMonth = curMonth + 1;
		}

		// offset of the first day in the first grid row
		if (this.firstWeekDay == 7)
		{
			if (firstDayOfWeek == 7)
			{
				firstDayOfWeek = 0;
			}
		}
		else
		{
			if (firstDayOfWeek == 7)
			{
				firstDayOfWeek = 6; // DAYS_PER_WEEK - 1
			}
			else
			{
				firstDayOfWeek--;
			}
		}

		// status 0: this month, 1: other month, 2: today
		for (int previousDay = 0; previousDay < firstDayOfWeek; ++previousDay)
		{
			// Fills the leading cells with the last days of the previous month: with an offset of
			// 3 and a previous month of 31 days, day = 31 - 2 + i gives 29, 30 and 31.
			int day = (previousMonthLength - (firstDayOfWeek - 1)) + previousDay;
			this.calendarCells.add(new CalendarDay(day,
					previousMonth, previousYear, CalendarDay.STATUS_OTHER_MONTH));
		}

		for (int currentDay = 1; currentDay <= this.monthLength; ++currentDay)
		{
			// Only the day that matches today's day, month and year gets the today status.
			if (currentDay == this.todayDay && this.currentMonth == curMonth && this.currentYear == curYear)
			{
				this.calendarCells.add(new CalendarDay(currentDay,
						curMonth, curYear, CalendarDay.STATUS_TODAY));
			}
			else
			{
				this.calendarCells.add(new CalendarDay(currentDay,
						curMonth, curYear, CalendarDay.STATUS_NONE));
			}
		}

		// Pads to a whole week and then adds whole weeks until 42 cells exist. For example, 3
		// leading cells plus 30 days give 33, the remainder 5 gives 2 days, 35 is below 42, so 9
		// days follow for a total of 42. A remainder of 0 adds a full week.
		int remainder = this.calendarCells.size() % DAYS_PER_WEEK;

		int afterDaysCount = DAYS_PER_WEEK - remainder;

		while (this.calendarCells.size() + afterDaysCount < DAYS_PER_WEEK * ROWS)
		{
			afterDaysCount += DAYS_PER_WEEK;
		}

		for (int nextDay = 1; nextDay <= afterDaysCount; ++nextDay)
		{
			this.calendarCells.add(new CalendarDay(nextDay, nextMonth,
					nextYear, CalendarDay.STATUS_OTHER_MONTH));
		}

	}

	/**
	 * To pixels.
	 * 
	 * @param dipValue
	 *            the dip value
	 * @return the int
	 */
	private int toPixels(int dipValue)
	{
		// Adds 0.5 before rounding, so the result is rounded up a little: 15 dp at density 2 gives
		// Math.round(30.5), which is 31.
		return Math.round(dipValue * DENSITY + 0.5f);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// internal canvas drawing
		if (this.needsRedraw)
		{
			// If measuring has not yet allocated a buffer, or releaseBitmaps dropped it, the
			// layout is built from the current size. updateLayout allocates only for positive
			// sizes, hence the second null check.
			if (this.bufferCanvas == null)
			{
				// no buffer yet: measure and create it here
				updateLayout(getWidth(), getHeight());
			}

			if (this.bufferCanvas != null)
			{
				// The buffer is filled with the grid colour first; the header, cells and lines are
				// then painted over it.
				this.bufferCanvas.drawColor(this.gridColor);

				drawHeader(this.bufferCanvas);
				drawCells(this.bufferCanvas);
				drawGrid(this.bufferCanvas);

				this.needsRedraw = false;
			}
		}

		if (this.backBuffer != null)
		{
			canvas.drawBitmap(this.backBuffer, this.bounds, this.bounds, null);
		}

		// keep redrawing while the icons fade in
		if (this.fadeAnimation.hasStarted() && !this.fadeAnimation.hasEnded())
		{
			// Keeping needsRedraw true repaints the buffer on every frame, so icons drawn with
			// imagePaint pick up the new alpha, and invalidate asks for the next frame until the
			// animation ends.
			this.needsRedraw = true;

			this.fadeAnimation.getTransformation(System.currentTimeMillis(), this.transformation);

			this.imagePaint.setAlpha((int) (255f * this.transformation.getAlpha()));

			invalidate();
		}

		super.onDraw(canvas);
	}

	/**
	 * Draw header.
	 * 
	 * @param p_canvas
	 *            the canvas
	 */
	private void drawHeader(Canvas p_canvas)
	{
		// The paint is shared by the header, cells and grid, so each drawing pass resets it before
		// setting its own colour and size.
		this.textPaint.reset();

		this.textPaint.setColor(this.titleColor);

		this.textPaint.setTextSize(headerTextSize);
		this.textPaint.setAntiAlias(true);

		// The header background spans the full view width, including both side margins, and is
		// inset by one pixel inside the outer border.
		this.headerBackground.setBounds(1, 1, this.gridWidth + gridOffsetLeft * 2 - 1, this.headerHeight + 1);
		this.headerBackground.draw(p_canvas);

		int x;

		for (int day = 0; day < DAYS_PER_WEEK; day++)
		{
			// The first and last columns are shifted one pixel to the right, matching the wider
			// outer cells in cellRect. Labels are centred horizontally by subtracting their
			// measured width from cellWidth.
			if ((day == 0) || (day == 6))
			{
				x = day * this.cellWidth + 1;
				// The baseline lies at half the header height plus half the text height plus 1:
				// with a header of 34 and text 14 high, the text is drawn at y = 17 + 7 + 1 = 25.
				p_canvas.drawText((String) this.weekdayLabels.get(day), (this.cellWidth - this.textPaint.measureText((String) this.weekdayLabels.get(day))) / 2 + x + gridOffsetLeft, this.headerHeight / 2 + this.headerTextHeight / 2 + 1, this.textPaint);
			}
			else
			{
				x = day * this.cellWidth;
				p_canvas.drawText((String) this.weekdayLabels.get(day), (this.cellWidth - this.textPaint.measureText((String) this.weekdayLabels.get(day))) / 2 + x + gridOffsetLeft, this.headerHeight / 2 + this.headerTextHeight / 2 + 1, this.textPaint);
			}

		}
	}

	private Rect cellRect(int row, int column)
	{
		// Top and bottom sit LINE_WIDTH below the row lines. Inner columns start at the margin,
		// column 0 starts at the left edge, and column 6 ends one pixel further right. With
		// cellWidth 100, gridOffsetLeft 3 and LINE_WIDTH 1, column 0 spans 1..104, column 3 spans
		// 303..404 and column 6 spans 604..705.
		Rect rect = new Rect();

		if (column == 0)
		{
			rect.set(this.cellWidth * column + LINE_WIDTH, this.cellHeight * row + this.headerHeight + gridOffsetTop + LINE_WIDTH, (column + 1) * this.cellWidth + gridOffsetLeft + LINE_WIDTH, (row + 1) * this.cellHeight + this.headerHeight + gridOffsetTop + LINE_WIDTH);
		}
		else if (column == 6)
		{
			rect.set(this.cellWidth * column + LINE_WIDTH + gridOffsetLeft, this.cellHeight * row + this.headerHeight + gridOffsetTop + LINE_WIDTH, (column + 1) * this.cellWidth + gridOffsetLeft + LINE_WIDTH
					* 2, (row + 1) * this.cellHeight + this.headerHeight + gridOffsetTop + LINE_WIDTH);
		}
		else
		{
			rect.set(this.cellWidth * column + gridOffsetLeft, this.cellHeight * row + this.headerHeight + gridOffsetTop + LINE_WIDTH, (column + 1) * this.cellWidth + gridOffsetLeft + LINE_WIDTH, (row + 1) * this.cellHeight
					+ this.headerHeight + gridOffsetTop + LINE_WIDTH);
		}
		return rect;
	}

	/**
	 * Draw cells.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	private void drawCells(Canvas canvas)
	{
		this.textPaint.reset();
		this.textPaint.setTextSize(cellTextSize);
		this.textPaint.setAntiAlias(true);

		// dayNumber walks calendarCells in the same row-major order as the status arrays, so the
		// list must hold all 42 cells.
		int dayNumber = 0; // Day counter used for Cell Number.
		for (int row = 0; row < ROWS; row++)
		{
			for (int column = 0; column < DAYS_PER_WEEK; column++)
			{
				Rect r = cellRect(row, column);
				// Draw selected cell
				if (!this.monthModel.isWithinCurrentMonth(row, column))
				{
					this.otherMonthBackground.setBounds(r);
					this.otherMonthBackground.draw(canvas);
				}
				else if (this.selectionMode != MODE_NONE && this.monthModel.isCell(row, column))
				{
					switch (this.selectionMode)
					{
					case MODE_PRESSED:
						this.pressedBackground.setBounds(r);
						this.pressedBackground.draw(canvas);
						break;
					case MODE_SELECTED:
						// Draw Cell Background
						this.selectedBackground.setBounds(r);
						this.selectedBackground.draw(canvas);
						break;
					case MODE_LONG_PRESSED:
						this.longPressedBackground.setBounds(r);
						this.longPressedBackground.draw(canvas);
						break;
					default:
						this.currentMonthBackground.setBounds(r);
						this.currentMonthBackground.draw(canvas);
						break;
					}
				}
				else
				{
					this.currentMonthBackground.setBounds(r);
					this.currentMonthBackground.draw(canvas);
				}

				final CalendarDay cellInfo = (CalendarDay) this.calendarCells.get(dayNumber);

				final String dayNumberText = String.valueOf(cellInfo.getDay());

				// Set text color to use
				switch (cellInfo.getStatus())
				{
				case CalendarDay.STATUS_OTHER_MONTH:
					this.textPaint.setColor(this.otherMonthTextColor);
					break;

				case CalendarDay.STATUS_TODAY:
					this.textPaint.setColor(this.currentDayTextColor);
					break;

				case CalendarDay.STATUS_NONE: // this month
					this.textPaint.setColor(this.currentMonthTextColor);
					break;

				default:
					this.textPaint.setColor(this.currentMonthTextColor);
					break;
				}

				if ((column == 0) || (column == 6))
				{
					// Outer columns centre the number over a width of cellWidth + gridOffsetLeft,
					// which shifts it to account for the wider outer cells.
					canvas.drawText(dayNumberText, this.cellWidth * column + gridOffsetLeft + (this.cellWidth + gridOffsetLeft - this.textPaint.measureText(dayNumberText)) / 2, this.cellHeight * row + (this.cellHeight / 2 + this.cellTextHeight / 2) + this.headerHeight + gridOffsetTop + 1, this.textPaint);
				}
				else
				{
					canvas.drawText(dayNumberText, this.cellWidth * column + (this.cellWidth - this.textPaint.measureText(dayNumberText)) / 2 + gridOffsetLeft, this.cellHeight * row + (this.cellHeight
							/ 2 + this.cellTextHeight / 2) + this.headerHeight + gridOffsetTop + 1, this.textPaint);
				}

				//
				// imageRect as follows
				// |---------------------|
				// |(1,1) (2,1)|
				// | |
				// | |
				// |(1,2) (2,2)|
				// |---------------------|
				final Rect topLeftRect = new Rect(r.left + imageLeftPadding, r.top + imageTopPadding,
						r.left + imageLeftPadding + imageWidth, r.top + imageTopPadding + imageHeight);

				// Icon slots in the four corners of the cell, each inset by the padding. For
				// example, with r.left 303, a padding of 1 and an icon width of 15, the top-left
				// slot spans x 304..319, and the top-right slot ends one pixel inside r.right.
				final Rect bottomLeftRect = new Rect(r.left + imageLeftPadding, r.bottom - imageHeight - imageTopPadding,
						r.left + imageLeftPadding + imageWidth, r.bottom - imageTopPadding);

				final Rect topRightRect = new Rect(r.right - imageLeftPadding - imageWidth, r.top + imageTopPadding,
						r.right - imageLeftPadding, r.top + imageTopPadding + imageHeight);

				final Rect bottomRightRect = new Rect(r.right - imageLeftPadding - imageWidth, r.bottom - imageHeight - imageTopPadding,
						r.right - imageLeftPadding, r.bottom - imageTopPadding);

				// row * ROWS + column + row is row * 7 + column: row 2, column 3 gives 12 + 3 + 2
				// = 17. Values outside 0 to 5, such as -1, match no case, so no pill icon is
				// drawn.
				int thisCellPillStatus = this.pillStatus[row * ROWS + column + row];

				// draw icons in cell (top left corner)
				switch (thisCellPillStatus)
				{
				case 0: // pill
					// releaseBitmaps can leave icons recycled, so each icon is reloaded here on
					// demand before it is drawn.
					if (this.pillIcon == null || this.pillIcon.isRecycled())
					{
						this.pillIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("pill", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.pillIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				case 1: // no pill
					if (this.noPillIcon == null || this.noPillIcon.isRecycled())
					{
						this.noPillIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("no_pill", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.noPillIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				case 2: // placebo
					if (this.placeboIcon == null || this.placeboIcon.isRecycled())
					{
						this.placeboIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("pill_placebo", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.placeboIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				case 3: // none
					if (this.noneIcon == null || this.noneIcon.isRecycled())
					{
						this.noneIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("none", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.noneIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				case 4: // pill change
					if (this.pillChangeIcon == null || this.pillChangeIcon.isRecycled())
					{
						this.pillChangeIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("pill_change", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.pillChangeIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				case 5: // pill end
					if (this.pillEndIcon == null || this.pillEndIcon.isRecycled())
					{
						this.pillEndIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("pill_end", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.pillEndIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					break;
				}

				// date of the cell at the user's profile time, or the plain date if that fails
				LocalDateTime cellDate;

				try
				{
					// Any exception here, including a null alarmTime, falls back to the date
					// without a time of day.
					cellDate = cellInfo.toDateTime().withTime(this.alarmTime.getHourOfDay(), this.alarmTime.getMinuteOfHour(), 0, 0);
				}
				catch (Exception e)
				{
					cellDate = cellInfo.toDateTime();
				}

				// taken / not taken?
				if (this.takenStatus[row * ROWS + column + row] == 1)
				{
					// The taken mark is drawn in the same top-left slot, on top of any pill icon.
					if (this.takenIcon == null || this.takenIcon.isRecycled())
					{
						this.takenIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("taken", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.takenIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
				}
				else
				{
					// Without a taken mark, ContraceptionManager decides from the cell's
					// date-time, its pill status and the two alarms whether the not-taken icon
					// appears in the top-left slot.
					if (it.jalteno.PillReminderLite.util.ContraceptionManager.getContraceptionFor(getContext()).isSelectableDay(cellDate, thisCellPillStatus, this.originalAlarm, this.targetAlarm))
					{
						if (this.notTakenIcon == null || this.notTakenIcon.isRecycled())
						{
							this.notTakenIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("not_taken", imageWidth, imageHeight);
						}
						canvas.drawBitmap(this.notTakenIcon, topLeftRect.left, topLeftRect.top, this.imagePaint);
					}
				}

				// need new cycle?
				if (this.newCycleStatus[row * ROWS + column + row] == 1)
				{
					// The new-cycle mark goes in the bottom-left slot.
					if (this.newCycleIcon == null || this.newCycleIcon.isRecycled())
					{
						this.newCycleIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("new_cycle", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.newCycleIcon, bottomLeftRect.left, bottomLeftRect.top, this.imagePaint);
				}

				// plan delay?
				if (this.planDelayStatus[row * ROWS + column + row] == 1)
				{
					// The plan-delay mark goes in the top-right slot.
					if (this.planDelayIcon == null || this.planDelayIcon.isRecycled())
					{
						this.planDelayIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("plan_delay", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.planDelayIcon, topRightRect.left, topRightRect.top, this.imagePaint);
				}

				// noteStatus values 1 and 2 share the bottom-right slot: 1 shows the note icon and
				// 2 the reminder icon.
				if (this.noteStatus[row * ROWS + column + row] == 1)
				{
					if (this.calendarNoteIcon == null || this.calendarNoteIcon.isRecycled())
					{
						this.calendarNoteIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("calendar_note", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.calendarNoteIcon, bottomRightRect.left, bottomRightRect.top, this.imagePaint);
				}

				if (this.noteStatus[row * ROWS + column + row] == 2)
				{
					if (this.noteReminderIcon == null || this.noteReminderIcon.isRecycled())
					{
						this.noteReminderIcon = it.jalteno.PillReminderLite.util.ThemeManager.getBitmap("note_reminder", imageWidth, imageHeight);
					}
					canvas.drawBitmap(this.noteReminderIcon, bottomRightRect.left, bottomRightRect.top, this.imagePaint);
				}

				dayNumber++;
			}
		}
	}

	/**
	 * Draw grid.
	 * 
	 * @param p_canvas
	 *            the canvas
	 */
	private void drawGrid(Canvas p_canvas)
	{
		this.textPaint.reset();
		this.textPaint.setColor(this.gridColor);
		this.textPaint.setAntiAlias(true);
		// The paint reset in drawHeader and drawCells is reused here as a line paint in the grid
		// colour.
		this.textPaint.setStrokeWidth(LINE_WIDTH);

		// top
		p_canvas.drawLine(1, 1, getMeasuredWidth(), 1, this.textPaint);
		// left
		p_canvas.drawLine(1, 1, 1, getMeasuredHeight(), this.textPaint);
		// right
		p_canvas.drawLine(getMeasuredWidth() - 1, 1, getMeasuredWidth() - 1, getMeasuredHeight(), this.textPaint);
		// bottom
		p_canvas.drawLine(1, getMeasuredHeight() - 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1, this.textPaint);

		int linePosition;
		int gridTop;
		// ROW lines
		for (int row = 0; row < ROWS; row++)
		{
			// The row 0 line sits right under the header, the other five separate the rows, and
			// the bottom border closes the last row.
			linePosition = this.cellHeight * row + this.headerHeight + gridOffsetTop;
			p_canvas.drawLine(1, linePosition, gridOffsetLeft + this.gridWidth + 1, linePosition, this.textPaint);
		}

		// COLUMN lines
		for (int col = 1; col < DAYS_PER_WEEK; col++)
		{
			// In this loop linePosition holds the x position of a column line. Column lines start
			// below the header.
			linePosition = this.cellWidth * col + gridOffsetLeft;
			// Column lines run from the top of the grid to the bottom of the view, so they never
			// cross the header.
			gridTop = this.headerHeight + gridOffsetTop;
			p_canvas.drawLine(linePosition, gridTop, linePosition, getMeasuredHeight(), this.textPaint);
		}
	}

	/**
	 * On measure.
	 * 
	 * @param widthMeasureSpec
	 *            the width measure spec
	 * @param heightMeasureSpec
	 *            the height measure spec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// width calculation
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both measure methods run before updateLayout, because they are the only place that sets
		// gridWidth and gridHeight, which the cell sizes come from.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int width = measureWidth(widthSize, widthMode);

		// height calculation
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height = measureHeight(heightSize, heightMode);

		// The layout is updated for the measured size before it is reported, so the buffer and
		// cell sizes match what the parent is given.
		updateLayout(width, height);

		setMeasuredDimension(width, height);
	}

	private void updateLayout(int newWidth, int newHeight)
	{
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextSize(headerTextSize);
		this.textPaint.setAlpha(255);
		// Integer division already drops the remainder, so the rounding has no effect;
		// headerCellWidth always equals cellWidth.
		this.headerCellWidth = Math.round(this.gridWidth / DAYS_PER_WEEK);

		// For example, a gridHeight of 496 with a header of 40 gives (496 - 40) / 6 = 76.
		this.cellHeight = Math.round((this.gridHeight - this.headerHeight) / ROWS);
		this.cellWidth = Math.round(this.gridWidth / DAYS_PER_WEEK);

		// images size
		imageHeight = imageWidth = (this.cellHeight - (imageTopPadding * 2 + toPixels(1))) / 2;

		// Icons use half the cell height, minus the top and bottom padding and one density pixel,
		// so two corners fit one above the other. With cellHeight 76, padding 2 and density 2 this
		// gives (76 - (4 + 3)) / 2 = 34, and any value above the resource size is cut back to it.
		if (imageHeight > maxImageHeight || imageWidth > maxImageWidth)
		{
			imageHeight = maxImageHeight;
			imageWidth = maxImageWidth;
		}

		// A new buffer is created only when there is none, when it was recycled or when its size
		// differs, and only for a positive size; otherwise the existing buffer and its icons are
		// kept.
		if ((!(this.backBuffer != null && !this.backBuffer.isRecycled() && this.backBuffer.getHeight() == newHeight && this.backBuffer.getWidth() == newWidth)) && (newHeight > 0) && (newWidth > 0))
		{
			if (this.backBuffer != null)
			{

				this.backBuffer.recycle();
			}

			// RGB_565 has no alpha channel, which is enough because onDraw fills the whole buffer
			// with the grid colour first.
			this.backBuffer = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
			this.bufferCanvas = new Canvas(this.backBuffer);

			// Icons are reloaded because the icon size may have changed along with the cell
			// height.
			loadBitmaps();

			this.needsRedraw = true;
		}

		this.bounds.top = 0;
		this.bounds.bottom = newHeight;
		this.bounds.left = 0;
		this.bounds.right = newWidth;

	}

	/**
	 * On size changed.
	 * 
	 * @param width
	 *            the w
	 * @param height
	 *            the h
	 * @param oldWidth
	 *            the oldw
	 * @param oldHeight
	 *            the oldh
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		// Keeps the buffer in step with the final size; updateLayout reuses the buffer when the
		// size has not changed.
		updateLayout(width, height);
	}

	/**
	 * Recycle bitmap.
	 * 
	 * @param bitmap
	 *            the bitmap
	 */
	private void recycleBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			bitmap.recycle();
		}
	}

	/**
	 * Release bitmaps.
	 */
	private void releaseBitmaps()
	{
		// set the flag for repainting
		this.needsRedraw = true;

		// The fields keep their recycled bitmaps; drawCells and updateLayout check isRecycled and
		// reload or reallocate, so the view can draw again afterwards.
		recycleBitmap(this.pillIcon);
		recycleBitmap(this.takenIcon);
		recycleBitmap(this.notTakenIcon);
		recycleBitmap(this.noPillIcon);
		recycleBitmap(this.placeboIcon);
		recycleBitmap(this.pillChangeIcon);
		recycleBitmap(this.pillEndIcon);
		recycleBitmap(this.noneIcon);
		recycleBitmap(this.newCycleIcon);
		recycleBitmap(this.planDelayIcon);
		recycleBitmap(this.calendarNoteIcon);
		recycleBitmap(this.noteReminderIcon);
		recycleBitmap(this.backBuffer);
		this.bufferCanvas = null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		LOG.trace("onDetachFromWindow():");

		// Drawing memory is freed when the view leaves its window; the buffer is rebuilt on the
		// next draw.
		releaseBitmaps();
		super.onDetachedFromWindow();
	}

	/**
	 * Measure width.
	 * 
	 * @param widthSize
	 *            the width size
	 * @param widthMode
	 *            the width mode
	 * @return the int
	 */
	private int measureWidth(int widthSize, int widthMode)
	{
		// the width
		int width;

		if (widthMode == MeasureSpec.EXACTLY)
		{
			// Parent has told us how big to be. So be it.
			this.gridWidth = Math.round(widthSize / DAYS_PER_WEEK) * DAYS_PER_WEEK;
			gridOffsetLeft = Math.round((widthSize - this.gridWidth) / 2);
			width = widthSize;
		}
		else
		{
			// The view is as wide as the grid, so there is no left margin.
			this.gridWidth = Math.round(widthSize / DAYS_PER_WEEK) * DAYS_PER_WEEK;
			gridOffsetLeft = 0;
			// In the other modes the view shrinks to the grid width, so 1000 becomes 994 and no
			// margin is needed.
			width = this.gridWidth;
		}

		return width;
	}

	/**
	 * Measure height.
	 * 
	 * @param heightSize
	 *            the height size
	 * @param heightMode
	 *            the height mode
	 * @return the int
	 */
	private int measureHeight(int heightSize, int heightMode)
	{
		int height;

		// The height is cut so that the space below the header divides into six rows: 500 with a
		// header of 40 gives 76 * 6 + 40 = 496, and in exact mode a top margin of 2.
		if (heightMode == MeasureSpec.EXACTLY)
		{
			// Parent has told us how big to be. So be it.
			this.gridHeight = Math.round((heightSize - this.headerHeight) / 6) * 6 + this.headerHeight;
			gridOffsetTop = Math.round((heightSize - this.gridHeight) / 2);
			height = heightSize;
		}
		else
		{
			// In the other modes gridOffsetTop keeps its previous value, and the view takes the
			// grid height.
			this.gridHeight = Math.round((heightSize - this.headerHeight) / 6) * 6 + this.headerHeight;
			height = this.gridHeight;
		}

		return height;
	}

	/**
	 * Sets the first day of the week.
	 * 
	 * @param weekDay
	 *            1 or 7
	 */
	public void setFirstWeekDay(int weekDay)
	{
		// Only 1 (Monday first) and 7 (Sunday first) are accepted. The cursor, labels and cells
		// are all rebuilt from the new value, and the cursor is placed on the last day of the
		// month.
		if ((weekDay == 1) || (weekDay == 7))
		{
			this.firstWeekDay = weekDay;
			createMonthModel(false);
			buildWeekdayLabels();
			rebuildCells();
			this.needsRedraw = true;
			invalidate();
		}
		else
		{
			LOG.error("setFirstWeekDay(): Unknown day: " + String.valueOf(weekDay));
		}
	}

	/**
	 * Gets the header text.
	 * 
	 * @return the header text
	 */
	public CharSequence getTitle()
	{
		// month is 1-based, so month - 1 indexes the short month names.
		return this.shortMonthNames[this.month - 1] + " " + this.year;
	}

	/**
	 * Sets the date.
	 * 
	 * @param time
	 *            the new date
	 */
	public void setTime(Time time)
	{
		// Passing true moves the cursor to the first day of the new month.
		applyTime(time, true);
	}

	/**
	 * Builds the month model for the current month and year.
	 * 
	 * @param resetDay
	 *            true to start on the first day of the month, false to start on its last day
	 */
	private void createMonthModel(boolean resetDay)
	{
		int tmpDayOfMonth = 1;

		if (!resetDay)
		{
			tmpDayOfMonth = daysInMonth(this.month, this.year);
		}

		// The cursor receives 1 for Sunday-first weeks and 2 for Monday-first weeks.
		int weekStartsOn = 1;

		if (this.firstWeekDay == 1)
		{
			weekStartsOn = 2;
		}

		this.monthModel = new MonthCursor(this.year, this.month - 1, tmpDayOfMonth, weekStartsOn, this);
		// The cursor is replaced, so the static setting is applied to the new one again.
		this.monthModel.setLockMonth(this.staticCalendar);
	}

	public void applyTime(Time time, boolean resetDay)
	{
		if (time != null)
		{
			// Time.month is 0-based; stored month is 1-based.
			this.month = time.month + 1;
			this.year = time.year;

			// set status values to blank
			clearStatuses();

			createMonthModel(resetDay);

			rebuildCells();

			this.needsRedraw = true;

			invalidate();
		}
		else
		{
			LOG.error("setTime(): Error: time is null!");
		}
	}

	final void rebuildCells()
	{
		// buildCells only appends, so the list must be emptied first to stay at 42 cells.
		this.calendarCells.clear();
		buildCells(this.month, this.year);
	}

	/**
	 * Sets the month.
	 * 
	 * @param month
	 *            the new month
	 */
	public void setMonth(int month)
	{
		// Only stores the value; cells, cursor and buffer keep showing the old month until
		// something rebuilds them, such as applyTime.
		this.month = month;
	}

	/**
	 * Sets the year.
	 * 
	 * @param year
	 *            the new year
	 */
	public void setYear(int year)
	{
		this.year = year;
	}

	/**
	 * Gets the date.
	 * 
	 * @return the date
	 */
	public Time getTime()
	{
		final Time t = new Time();
		// Returns the first day of the shown month as an all-day Time, converting back to a
		// 0-based month.
		t.allDay = true;
		t.monthDay = 1;
		t.month = this.month - 1;
		t.year = this.year;
		return t;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// From MODE_NONE the first Enter or D-pad press only shows the selection without moving
		// the cursor; the centre button shows the pressed state instead.
		if (this.selectionMode == MODE_NONE)
		{
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					|| keyCode == KeyEvent.KEYCODE_DPAD_UP
					|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			{
				this.selectionMode = MODE_SELECTED;
				this.needsRedraw = true;
				invalidate();

				return true;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
			{
				this.selectionMode = MODE_PRESSED;
				this.needsRedraw = true;
				invalidate();

				return true;
			}
		}

		// Each direction moves the cursor. When the move call returns true, a non-static calendar
		// takes the cursor's month and rebuilds the cells, and the month listener is told the
		// cursor's 1-based month and year.
		boolean dayChanged = false;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			if (this.monthModel.moveToPreviousWeek())
			{
				if (!this.staticCalendar)
				{
					this.month = this.monthModel.getMonth() + 1;
					this.year = this.monthModel.getYear();
					rebuildCells();
				}
				if (this.monthChangeListener != null)
				{
					this.monthChangeListener.onPreviousMonth(this.monthModel.getMonth() + 1, this.monthModel.getYear());
				}
			}
			this.selectionMode = MODE_SELECTED;
			dayChanged = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (this.monthModel.moveToNextWeek())
			{
				if (!this.staticCalendar)
				{
					this.month = this.monthModel.getMonth() + 1;
					this.year = this.monthModel.getYear();
					rebuildCells();
				}
				if (this.monthChangeListener != null)
				{
					this.monthChangeListener.onNextMonth(this.monthModel.getMonth() + 1, this.monthModel.getYear());
				}
			}
			this.selectionMode = MODE_SELECTED;
			dayChanged = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (this.monthModel.moveToPreviousDay())
			{
				if (!this.staticCalendar)
				{
					this.month = this.monthModel.getMonth() + 1;
					this.year = this.monthModel.getYear();
					rebuildCells();
				}
				if (this.monthChangeListener != null)
				{
					this.monthChangeListener.onPreviousMonth(this.monthModel.getMonth() + 1, this.monthModel.getYear());
				}
			}
			this.selectionMode = MODE_SELECTED;
			dayChanged = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (this.monthModel.moveToNextDay())
			{
				if (!this.staticCalendar)
				{
					this.month = this.monthModel.getMonth() + 1;
					this.year = this.monthModel.getYear();
					rebuildCells();
				}
				if (this.monthChangeListener != null)
				{
					this.monthChangeListener.onNextMonth(this.monthModel.getMonth() + 1, this.monthModel.getYear());
				}
			}
			this.selectionMode = MODE_SELECTED;
			dayChanged = true;
			break;
		// Enter is consumed without action once a selection is shown.
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}

		if (dayChanged)
		{
			this.needsRedraw = true;
			invalidate();
		}

		// Only the four directions report the key as handled; other keys return false.
		return dayChanged;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The press duration decides between a click and a long click.
		final long PRESS_TIME = event.getEventTime() - event.getDownTime();

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
			LOG.trace("onKeyUp(): DPAD_CENTER: mSelectionMode: " + this.selectionMode);

			// Have we previously been selected?
			if (this.selectionMode != MODE_NONE)
			{
				// A pressed state left by onKeyDown only turns into a selection, so the first
				// centre press selects and a later press clicks. A press shorter than the
				// long-press timeout clicks, and a longer one long-clicks.
				if (this.selectionMode == MODE_PRESSED
						|| this.selectionMode == MODE_LONG_PRESSED)
				{
					this.selectionMode = MODE_SELECTED;
					this.needsRedraw = true;
					invalidate();
				}
				else if (PRESS_TIME < ViewConfiguration.getLongPressTimeout())
				{
					LOG.trace("onKeyUp(): Click");

					this.selectionMode = MODE_SELECTED;
					this.needsRedraw = true;
					invalidate();
					performClick();
				}
				else
				{

					LOG.trace("onKeyUp(): LongClick");

					this.selectionMode = MODE_LONG_PRESSED;
					this.needsRedraw = true;
					invalidate();
					performLongClick();
				}
			}
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Gets the selection mode.
	 * 
	 * @return the selection mode
	 */
	public int getSelectionMode()
	{
		return this.selectionMode;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector gets the event first; the platform default handles events it does
		// not consume.
		if (this.gestureDetector != null && this.gestureDetector.onTouchEvent(event))
		{
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Set the flipping of a month on the down motion event.
	 * 
	 * @param flipMonthOnDown
	 *            Set the flipping of a month on the down motion event.
	 */
	public void setFlipMonthOnDown(boolean flipMonthOnDown)
	{
		// This and the following flip accessors only forward to properties of the MonthCursor in
		// monthModel, which init creates, so they work after construction; createMonthModel
		// replaces the cursor, and only the lock setting is copied to the new one.
		this.monthModel.setDimOutside(flipMonthOnDown);
	}

	/**
	 * Gets the flip month on down.
	 * 
	 * @return the flip month on down
	 */
	public boolean getFlipMonthOnDown()
	{
		return this.monthModel.isDimOutside();
	}

	/**
	 * Sets the flip month on up.
	 * 
	 * @param flipMonthOnUp
	 *            the flip month on up
	 */
	public void setFlipMonthOnUp(boolean flipMonthOnUp)
	{
		this.monthModel.setAllowWeekWrap(flipMonthOnUp);
	}

	/**
	 * Gets the flip month on up.
	 * 
	 * @return the flip month on up
	 */
	public boolean getFlipMonthOnUp()
	{
		return this.monthModel.isAllowWeekWrap();
	}

	/**
	 * Sets the flip month on left.
	 * 
	 * @param flipMonthOnLeft
	 *            the new flip month on left
	 */
	public void setFlipMonthOnLeft(boolean flipMonthOnLeft)
	{
		this.monthModel.setAllowDayWrapBackward(flipMonthOnLeft);
	}

	/**
	 * Gets the flip month on left.
	 * 
	 * @return the flip month on left
	 */
	public boolean getFlipMonthOnLeft()
	{
		return this.monthModel.isAllowDayWrapBackward();
	}

	/**
	 * Sets the flip month on right.
	 * 
	 * @param flipMonthOnRight
	 *            the new flip month on right
	 */
	public void setFlipMonthOnRight(boolean flipMonthOnRight)
	{
		this.monthModel.setAllowDayWrapForward(flipMonthOnRight);
	}

	public boolean getFlipMonthOnRight()
	{
		return this.monthModel.isAllowDayWrapForward();
	}

	/**
	 * Sets the change month listener.
	 * 
	 * @param listener
	 *            the new change month listener
	 */
	public void setOnChangeMonthListener(OnMonthSwipeListener listener)
	{
		this.monthChangeListener = listener;
	}

	/**
	 * Sets whether the month model is locked to the shown month.
	 * 
	 * @param enabled
	 */
	public void setStaticCalendar(boolean enabled)
	{
		// Both the flag read by onKeyDown and the cursor's month lock are updated, so they stay in
		// agreement.
		this.staticCalendar = enabled;
		this.monthModel.setLockMonth(enabled);
	}

	/**
	 * Return if the calendar view is static or expanding.
	 * 
	 * @return boolean True if the calendar is set to static, false otherwise.
	 */
	public boolean getStaticCalendar()
	{
		return this.staticCalendar;
	}

	/**
	 * Perform click.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean performClick()
	{
		boolean res = false;

		LOG.trace("performClick():");

		// Clicks reach the listener only when clickEnabled is set. The listener gets the cursor
		// day at midnight and the cell rectangle of the cursor's row and column.
		if (this.cellClickListener != null && this.clickEnabled)
		{
			LOG.trace("performClick(): call onCellClicked Listener");

			this.cellClickListener.onDateClickedWithBounds(new LocalDateTime(
					this.monthModel.getYear(), this.monthModel.getMonth() + 1,
					this.monthModel.getDay(), 0, 0, 0, 0).toDate(), cellRect(this.monthModel.getRow(), this.monthModel.getColumn()));

			res = true;
		}
		return res;
	}

	/**
	 * Perform long click.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean performLongClick()
	{
		boolean res = false;
		LOG.trace("performLongClick():");

		// Long clicks need only a listener and report the cursor day at midnight, without bounds.
		if (this.cellClickListener != null)
		{
			LOG.trace("performLongClick(): call onCellLongClicked Listener");

			this.cellClickListener.onDateClicked(new LocalDateTime(
					this.monthModel.getYear(), this.monthModel.getMonth() + 1,
					this.monthModel.getDay(), 0, 0, 0, 0).toDate());

			res = true;
		}
		return res;
	}

	/**
	 * Sets the cell click listener.
	 * 
	 * @param listener
	 *            the new on cell click listener to fire when a day or cell is clicked
	 */
	public void setOnCellClickListener(OnDateClickListener listener)
	{
		this.cellClickListener = listener;
	}

	/**
	 * Checks if the UI is showing the current month regardless of selected day.
	 * 
	 * @return True if the UI is currently showing the current month.
	 */
	public boolean isShowingToday()
	{
		// Compares against the day captured at construction, so a view kept past midnight still
		// uses that day.
		return this.month == this.currentDate.getMonthOfYear() && this.year == this.currentDate.getYear();
	}

	/**
	 * Call this to force and command a repaint.
	 */
	public void redraw()
	{
		this.needsRedraw = true;
		invalidate();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Losing focus clears the highlight so no cell stays marked as selected.
		if (!gainFocus && this.selectionMode != MODE_NONE)
		{
			this.selectionMode = MODE_NONE;
			this.needsRedraw = true;
			invalidate();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		// The highlight is also cleared when the window loses focus.
		if (!hasWindowFocus && this.selectionMode != MODE_NONE)
		{
			this.selectionMode = MODE_NONE;
			this.needsRedraw = true;
			invalidate();
		}
	}

	/**
	 * call this when you don't need view anymore
	 */
	public void release()
	{
		// Frees the icons and the buffer; the next draw reallocates them.
		releaseBitmaps();
	}

	public void loadSettings()
	{
		// the daily alarm time
		this.alarmTime = it.jalteno.PillReminderLite.util.NotificationHelper.getAlarmTime(getContext());

		// The alarms are read once here, so after they change this must be called again, followed
		// by redraw, for the not-taken icons to update.
		this.targetAlarm = it.jalteno.PillReminderLite.util.PillReminderDb.getTargetAlarm(getContext());
		this.originalAlarm = it.jalteno.PillReminderLite.util.PillReminderDb.getOriginalAlarm(getContext());
	}

	public LocalDateTime getCalendarStartdate()
	{
		// The first and last of the 42 cells give the date range the grid covers, including days
		// of the adjacent months.
		return ((CalendarDay) this.calendarCells.get(0)).toDateTime();
	}

	public LocalDateTime getCalendarEnddate()
	{
		return ((CalendarDay) this.calendarCells.get(this.calendarCells.size() - 1)).toDateTime();
	}

	public void setCalendarData(it.jalteno.PillReminderLite.util.SlotTable slot)
	{
		applyCalendarData(slot, false);
	}

	public void applyCalendarData(it.jalteno.PillReminderLite.util.SlotTable slot, boolean withFlip)
	{
		if (slot != null)
		{
			// The arrays are used as they are, in the row * 7 + column order of drawCells, so each
			// needs at least 42 entries.
			this.pillStatus = slot.getFirstArray();
			this.takenStatus = slot.getSecondArray();
			this.newCycleStatus = slot.getThirdArray();
			this.planDelayStatus = slot.getFourthArray();
			this.noteStatus = slot.getFifthArray();

			// Without a flip the icons fade in from transparent; with a flip they are shown at
			// full alpha at once. A null slot changes nothing.
			if (!withFlip)
			{
				this.fadeAnimation.start();
				this.fadeAnimation.getTransformation(System.currentTimeMillis(), this.transformation);
			}
			else
			{
				this.imagePaint.setAlpha(255);
			}

			redraw();
		}
	}

	public void clearStatuses()
	{
		// Loops over the length of pillStatus and writes the same index in the other four arrays,
		// so all five need at least that many entries.
		for (int i = 0; i < this.pillStatus.length; i++)
		{
			this.pillStatus[i] = -1;
			this.takenStatus[i] = -1;
			this.newCycleStatus[i] = -1;
			this.planDelayStatus[i] = -1;
			this.noteStatus[i] = -1;
		}
	}
}
