package com.lorrotec.students.service;

import com.lorrotec.students.entity.ExercisesEntity;
import com.lorrotec.students.entity.ImitateExamEntity;
import com.lorrotec.students.entity.QuestionsEntity;
import com.lorrotec.students.entity.StatisEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ExerciseResponse;
import com.lorrotec.students.response.ImitateExamResponse;
import com.lorrotec.students.response.MockExamSubmitResponse;
import com.lorrotec.students.tools.DatabaseHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Methods taking a DatabaseHelper work on the given database and, apart from getAnswers, declare
 * no JSONException; the others return parsed responses.
 */
public interface KaoshiService {

	public ExerciseResponse loadExercise(String token,String code, String subject,String type,String crow,String mode,String id)throws JSONException;
	
	public StatisEntity loadStatis(String token,String code, String subject) throws JSONException;

	public void insertExercise(DatabaseHelper db,ArrayList<ExercisesEntity> entity,int type);
	
	public void saveExercise(DatabaseHelper db,ArrayList<ExercisesEntity> entity);
	
	public void saveAnswer(DatabaseHelper db,String id,String ans);
	
	/**
	 * Alone among the database methods, this one may throw JSONException.
	 */
	public String getAnswers(DatabaseHelper db) throws JSONException;

	public ExerciseResponse loadMyError(String token,String type,String page,String code) throws JSONException;
	
	public String updateCollect(DatabaseHelper db, String eid,String colc);
	
	/**
	 * num is an int here while the network methods take every value as a string.
	 */
	public ExercisesEntity getExerciseBynum(DatabaseHelper db, int num);
	
	public QuestionsEntity getQuestionBynum(DatabaseHelper db, int num);
	
	public MockExamSubmitResponse submitAnswer(String token,String exerciseid,String answer)throws JSONException;
	
	public ImitateExamResponse loadImitateExam(String token,String code, String subject)throws JSONException;
	
	public void saveImitateExam(DatabaseHelper db,ImitateExamEntity entity);
	
	public BasicResponse uploadErrorAnswer(String token,String mockexamid,String qid)throws JSONException;
	
	public BasicResponse remvoeExercise(String token,String qid)throws JSONException;
	
}
