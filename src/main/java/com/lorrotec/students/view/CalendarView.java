package com.lorrotec.students.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorrotec.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A month calendar: a row of weekday names, then six weeks from the Sunday on or before the 1st,
 * the days outside the month greyed. Days given to {@link #setDates} carry a dot. Touching a day
 * and lifting on the same or another day selects that range, which is filled, and reports it to
 * the {@link OnItemClickListener}. It starts on today's month with today selected.
 */
public class CalendarView extends View {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLUMNS = 7;
	/** The weekday row and six weeks. */
	private static final int ROWS = 7;

	private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** Midnight of the 1st of the month shown. */
	private final Calendar month = Calendar.getInstance();
	private final Date today;
	private Date startDate, endDate, downDate;
	/** The day the touch in progress began on, null when none is. */
	private Date touchDownDate;
	/** The marked days, as yyyy-MM-dd. */
	private final Set<String> markedDays = new HashSet<String>();
	private OnItemClickListener onItemClickListener;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Paint selectPaint = new Paint();
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int selectColor;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTime();
		startDate = today;
		endDate = today;
		downDate = today;
		month.setTime(today);
		month.set(Calendar.DAY_OF_MONTH, 1);

		selectColor = getResources().getColor(R.color.text_blue);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(getResources().getColor(R.color.calendar_divider));
		selectPaint.setColor(selectColor);
		markPaint.setColor(getResources().getColor(R.color.red));
	}

	/**
	 * The touched range: its first day, its last day, and the day the touch began on.
	 */
	public interface OnItemClickListener {
		public void OnItemClick(Date startDate, Date endDate, Date downDate);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/** The month shown, as yyyy-MM, e.g. "2015-06". */
	public String getYearAndmonth() {
		return monthFormat.format(month.getTime());
	}

	/** The day the last touch began on (today before any), as yyyy-MM-dd. */
	public String getYearAndmonthAndDay() {
		return dayFormat.format(downDate);
	}

	/** Shows the month before and returns it as yyyy-MM. */
	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	/** Shows the month after and returns it as yyyy-MM. */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * Marks the given days (yyyy-MM-dd) with a dot in place of those marked before; null marks
	 * none.
	 */
	public void setDates(List<String> days) {
		markedDays.clear();
		if (days != null) {
			markedDays.addAll(days);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square cells unless the height is fixed by the layout.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width * ROWS / COLUMNS, heightMeasureSpec));
	}

	/** The Sunday on or before the 1st of the month shown: the first day cell. */
	private Calendar firstCell() {
		Calendar c = (Calendar) month.clone();
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / (float) COLUMNS;
		float cellHeight = getHeight() / (float) ROWS;
		textPaint.setTextSize(cellHeight * 0.4f);
		float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;

		textPaint.setColor(Color.GRAY);
		textPaint.setFakeBoldText(false);
		for (int col = 0; col < COLUMNS; col++) {
			canvas.drawText(WEEK_DAYS[col], (col + 0.5f) * cellWidth, cellHeight / 2 + textOffset,
					textPaint);
		}

		Calendar day = firstCell();
		int shownMonth = month.get(Calendar.MONTH);
		for (int row = 1; row < ROWS; row++) {
			canvas.drawLine(0, row * cellHeight, getWidth(), row * cellHeight, linePaint);
			for (int col = 0; col < COLUMNS; col++) {
				Date date = day.getTime();
				float left = col * cellWidth;
				float top = row * cellHeight;
				boolean selected = !date.before(startDate) && !date.after(endDate);
				if (selected) {
					canvas.drawRect(left, top + 1, left + cellWidth, top + cellHeight, selectPaint);
					textPaint.setColor(Color.WHITE);
				} else if (day.get(Calendar.MONTH) != shownMonth) {
					textPaint.setColor(Color.LTGRAY);
				} else if (date.equals(today)) {
					textPaint.setColor(selectColor);
				} else {
					textPaint.setColor(Color.DKGRAY);
				}
				textPaint.setFakeBoldText(date.equals(today));
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), left + cellWidth / 2,
						top + cellHeight / 2 + textOffset, textPaint);
				if (markedDays.contains(dayFormat.format(date))) {
					canvas.drawCircle(left + cellWidth / 2, top + cellHeight * 0.82f,
							cellHeight * 0.06f, markPaint);
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/**
	 * The day whose cell holds the point, or null on the weekday row or outside the view.
	 */
	private Date dateAt(float x, float y) {
		int col = (int) (x / (getWidth() / (float) COLUMNS));
		int row = (int) (y / (getHeight() / (float) ROWS));
		if (x < 0 || y < 0 || col >= COLUMNS || row < 1 || row >= ROWS) {
			return null;
		}
		Calendar c = firstCell();
		c.add(Calendar.DAY_OF_MONTH, (row - 1) * COLUMNS + col);
		return c.getTime();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownDate = dateAt(event.getX(), event.getY());
			// Only a touch that begins on a day is followed.
			return touchDownDate != null;
		case MotionEvent.ACTION_UP:
			if (touchDownDate == null) {
				return false;
			}
			Date upDate = dateAt(event.getX(), event.getY());
			if (upDate == null) {
				upDate = touchDownDate;
			}
			downDate = touchDownDate;
			touchDownDate = null;
			if (upDate.before(downDate)) {
				startDate = upDate;
				endDate = downDate;
			} else {
				startDate = downDate;
				endDate = upDate;
			}
			invalidate();
			performClick();
			if (onItemClickListener != null) {
				onItemClickListener.OnItemClick(startDate, endDate, downDate);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			touchDownDate = null;
			return true;
		default:
			return touchDownDate != null;
		}
	}
}
