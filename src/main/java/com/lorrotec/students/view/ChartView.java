package com.lorrotec.students.view;

import android.content.Context;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.Viewport;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

/**
 * A line chart of scores, drawn by GraphView.
 */
public class ChartView extends GraphView {

	public ChartView(Context context) {
		super(context);
	}

	/**
	 * Shows values as a line with a dot on each value, and title above it. The x labels are spread
	 * evenly along the bottom and value i sits above x label i. The y labels are numbers spread
	 * evenly up the side: the first one is the bottom of the chart and the last one its top. For
	 * example, x labels 1–10, y labels 0, 20, …, 100 and values {"70", "90"} draw a line from 70
	 * above "1" to 90 above "2".
	 */
	public void SetInfo(String[] xLabels, String[] yLabels, String[] values, String title) {
		DataPoint[] points = new DataPoint[values.length];
		for (int i = 0; i < values.length; i++) {
			points[i] = new DataPoint(i, Double.parseDouble(values[i]));
		}
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(points);
		series.setDrawDataPoints(true);
		removeAllSeries();
		addSeries(series);

		Viewport viewport = getViewport();
		viewport.setXAxisBoundsManual(true);
		viewport.setMinX(0);
		viewport.setMaxX(xLabels.length - 1);
		viewport.setYAxisBoundsManual(true);
		viewport.setMinY(Double.parseDouble(yLabels[0]));
		viewport.setMaxY(Double.parseDouble(yLabels[yLabels.length - 1]));

		StaticLabelsFormatter labels = new StaticLabelsFormatter(this);
		labels.setHorizontalLabels(xLabels);
		labels.setVerticalLabels(yLabels);
		getGridLabelRenderer().setLabelFormatter(labels);
		setTitle(title);
	}
}
