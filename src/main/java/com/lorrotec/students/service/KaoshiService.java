/*
 * Declares the exam and exercise operations. Server calls take a token and can throw
 * JSONException, while local-store calls take a DatabaseHelper. A loaded ExerciseResponse or
 * ImitateExamEntity supplies the entities that the save and insert methods write to that store.
 */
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

public interface KaoshiService {

	/**
	 * Range arguments such as start and end pass as strings, so the caller formats them.
	 */
	public ExerciseResponse loadExercise(String kemu,String exe_type, String tag,String chapt,String start,String end,String token)throws JSONException;
	
	public StatisEntity loadStatis(String kemu,String length, String token) throws JSONException;

	/**
	 * Unlike saveExercise, this also takes an int number alongside the entities.
	 */
	public void insertExercise(DatabaseHelper db,ArrayList<ExercisesEntity> entitys,int number);
	
	public void saveExercise(DatabaseHelper db,ArrayList<ExercisesEntity> entitys);
	
	public void saveAnswer(DatabaseHelper db,String code,String value);
	
	/**
	 * Reads from the local store, yet is the one DatabaseHelper method here that can throw
	 * JSONException.
	 */
	public String getAnswers(DatabaseHelper db) throws JSONException;

	public ExerciseResponse loadMyError(String kemu,String start,String end,String token) throws JSONException;
	
	/**
	 * Returns a String rather than a response object.
	 */
	public String updateCollect(DatabaseHelper db, String code,String collect);
	
	/**
	 * Looks up a stored row by an int index. getQuestionBynum takes the same index and returns a
	 * QuestionsEntity instead.
	 */
	public ExercisesEntity getExerciseBynum(DatabaseHelper db, int num);
	
	public QuestionsEntity getQuestionBynum(DatabaseHelper db, int num);
	
	/**
	 * The exam token is separate from the user token, and the answer sheet passes as one string.
	 */
	public MockExamSubmitResponse submitAnswer(String examToken,String answerSheet,String token)throws JSONException;
	
	public ImitateExamResponse loadImitateExam(String type,String preloadAmount, String token)throws JSONException;
	
	/**
	 * Takes the entity held by an ImitateExamResponse. That entity is null when the reply code is
	 * not 0.
	 */
	public void saveImitateExam(DatabaseHelper db,ImitateExamEntity entity);
	
	public BasicResponse uploadErrorAnswer(String questionCodes,String answers,String token)throws JSONException;
	
	public BasicResponse remvoeExercise(String questionCodes,String token)throws JSONException;
	
}
