/*
 * Builds one course row by inflating the item_course layout into this LinearLayout and then
 * filling its three text views from a CourseEntity.
 */
package com.lorrotec.students.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.CourseEntity;

public class CourseView extends LinearLayout{
	public TextView tv_course_name;
	public TextView tv_duration_time;
	public TextView tv_trainee_count;
	
	public CourseView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's views as children, which must happen before
        // findViewById below can find the three text views.
        inflater.inflate(R.layout.item_course, this);
        tv_course_name=(TextView) findViewById(R.id.tv_course_name);
        tv_duration_time=(TextView) findViewById(R.id.tv_duration_time);
        tv_trainee_count=(TextView) findViewById(R.id.tv_trainee_count);
    }

	/**
	 * Writes id and name joined by a dot, the duration with a minutes suffix and the trainee count
	 * with its own suffix; course must be non-null.
	 */
	public void setTextViewText(CourseEntity course) {
		tv_course_name.setText(course.getId()+"."+course.getCourse_name());
		tv_duration_time.setText(course.getDuration_time()+"分钟");
		tv_trainee_count.setText(course.getTrainee_count()+"人同车");
	}

	

}
