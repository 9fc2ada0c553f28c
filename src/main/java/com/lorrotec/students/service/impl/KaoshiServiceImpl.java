/*
 * Links the exam and practice features to remote exam endpoints and to a local SQLite question
 * store. Remote methods turn their non-null arguments into a form map, post it through SendPost,
 * and wrap the JSON reply; parse failures reach the caller as JSONException. The local methods
 * share four tables tied together by question code. student_questions holds one row per question
 * with a sequential number, while the images, options and answer tables hold child rows for each
 * code. saveImitateExam and saveExercise empty all four tables and refill them, and insertExercise
 * appends further numbered rows. getQuestionBynum and getExerciseBynum read one question back by
 * its number, together with its child rows. saveAnswer records a choice, and getAnswers gathers
 * all recorded choices into one string.
 */
package com.lorrotec.students.service.impl;

import android.database.Cursor;
import android.util.Log;

import com.lorrotec.students.entity.AnswerEntity;
import com.lorrotec.students.entity.ExercisesEntity;
import com.lorrotec.students.entity.ImitateExamEntity;
import com.lorrotec.students.entity.OptionsEntity;
import com.lorrotec.students.entity.QuestionsEntity;
import com.lorrotec.students.entity.StatisEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ExerciseResponse;
import com.lorrotec.students.response.ImitateExamResponse;
import com.lorrotec.students.response.MockExamSubmitResponse;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.SendPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaoshiServiceImpl implements KaoshiService {

    /**
     * Shared request map. Each remote method assigns a new map to it before adding keys, so one
     * call's parameters never leak into the next.
     */
    Map<String, String> paramMap = new HashMap<String, String>();

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private static String quote(Object value) {
        // String.valueOf turns a null argument into the four-character text null, so a missing
        // value is written and matched as the string 'null', not as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public ImitateExamResponse loadImitateExam(String type, String preloadAmount, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (type != null) paramMap.put("type", type);
        if (preloadAmount != null) paramMap.put("preloadAmount", preloadAmount);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/init");
        return new ImitateExamResponse(new JSONObject(result));
    }

    @Override
    public void saveImitateExam(DatabaseHelper dbHelper, ImitateExamEntity entity) {
        try {
            dbHelper.beginTransaction();

            String sql = "";
            String sql2 = "";
            String sql3 = "";
            String sql4 = "";

            // All four tables are emptied, including saved answers. Otherwise answers from an
            // earlier exam would remain keyed to codes that no longer belong to the current set.
            sql = "delete from student_questions;";
            sql2 = "delete from student_questions_images;";
            sql3 = "delete from student_questions_options;";
            sql4 = "delete from student_questions_answer;";

            dbHelper.delete(sql);
            dbHelper.delete(sql2);
            dbHelper.delete(sql3);
            dbHelper.delete(sql4);

            int number = 1;
            for (QuestionsEntity question : entity.getQuestionsList()) {
                // Only number, code, type and content are filled here. The answer, reason,
                // questionid and collect columns that the exercise methods use are left unset for
                // mock-exam rows.
                String questionssql = "insert into student_questions (number,code,type,content) values (" + number + ",'" + quote(question.getCode()) + "','" + quote(question.getType()) + "','" + quote(question.getContent()) + "')";
                dbHelper.insert(questionssql);

                // Images and options are linked to their question by code, not by number. Two
                // questions sharing a code would therefore share one pool of child rows when read
                // back.
                for (String image : question.getImagesList()) {
                    String imagessql = "insert into student_questions_images (code,image) values('" + quote(question.getCode()) + "','" + quote(image) + "')";
                    dbHelper.insert(imagessql);
                }
                for (OptionsEntity option : question.getOptionsList()) {
                    String optionssql = "insert into student_questions_options (code,optChar,content) values('" + quote(question.getCode()) + "','" + quote(option.getOptChar()) + "','" + quote(option.getContent()) + "')";
                    dbHelper.insert(optionssql);
                }
                number++;
            }
            // This is reached only when every delete and insert above ran without throwing, so
            // endTransaction in the finally block sees the success mark only for a complete
            // rewrite.
            dbHelper.setTransactionSuccessful();

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers get no signal that the save failed.
            Log.e("KaoshiServiceImpl.saveImitateExam==>", e.getMessage());
            e.printStackTrace();
        } finally {
            dbHelper.endTransaction();
        }
    }

    @Override
    public QuestionsEntity getQuestionBynum(DatabaseHelper dbHelper, int num) {
        String[] columns = {"code", "type", "content"};
        // num is an int and goes unquoted into the clause, so the query compares against the
        // integer number column.
        String selection = "number = " + num;
        Cursor cursor = dbHelper.query("student_questions", columns, selection);
        QuestionsEntity quest = new QuestionsEntity();
        if (cursor != null) {
            // Every matching row overwrites the same fields, so if several rows shared a number,
            // the last row read would win.
            for (int i = 0; i < cursor.getCount(); i++) {
                quest.setCode(cursor.getString(0));
                quest.setType(cursor.getString(1));
                quest.setContent(cursor.getString(2));

                boolean flag = cursor.move(1);
                if (!flag) {
                    cursor.close();
                    break;
                }
            }

            String[] columns1 = {"image"};
            // If no row matched num, getCode() is null and quote turns it into 'null'. The child
            // queries then look for the literal code null and normally return empty lists.
            String selection1 = "code = '" + quote(quest.getCode()) + "'";
            cursor = dbHelper.query("student_questions_images", columns1, selection1);
            if (cursor != null) {
                List<String> imgs = new ArrayList<String>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    imgs.add(cursor.getString(0));
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                // The list is set even when empty, so a question with no images ends up with an
                // empty list, not a null one.
                quest.setImagesList(imgs);
                cursor.close();
            }

            String[] columns2 = {"optChar", "content"};
            String selection2 = "code = '" + quote(quest.getCode()) + "'";
            cursor = dbHelper.query("student_questions_options", columns2, selection2);
            if (cursor != null) {
                List<OptionsEntity> opts = new ArrayList<OptionsEntity>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    OptionsEntity opt = new OptionsEntity();
                    opt.setOptChar(cursor.getString(0));
                    opt.setContent(cursor.getString(1));
                    opts.add(opt);
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                quest.setOptionsList(opts);
                cursor.close();
            }

            String[] columns3 = {"value"};
            String selection3 = "code = '" + quote(quest.getCode()) + "'";
            // saveAnswer keeps at most one answer row per code, so this list normally has zero or
            // one element.
            cursor = dbHelper.query("student_questions_answer", columns3, selection3);
            if (cursor != null) {
                List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    AnswerEntity answer = new AnswerEntity();
                    answer.setValue(cursor.getString(0));
                    answers.add(answer);
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                quest.setAnswer(answers);
                cursor.close();
            }
            return quest;
        }
        // Null is returned only when the first query yields no cursor. A number with no matching
        // row still returns a QuestionsEntity with null fields.
        return null;
    }

    @Override
    public void saveAnswer(DatabaseHelper dbHelper, String code, String value) {
        if (code == null || value == null) {
            return;
        }
        // Deleting before inserting keeps exactly one answer row per code, which getAnswers and
        // the per-question readers rely on.
        String sql = "delete from student_questions_answer where code='" + quote(code) + "'";
        dbHelper.delete(sql);
        // The last character is dropped from any value longer than one character. For example,
        // "ABC" is stored as "AB", while a single "A" is stored unchanged.
        if (value.length() > 1) {
            StringBuffer s = new StringBuffer(value);
            s = s.deleteCharAt(s.length() - 1);
            value = s.toString();
        }
        StringBuffer results = new StringBuffer();
        results.append("insert into student_questions_answer(code,value)values('" + quote(code) + "','" + quote(value) + "');");

        if (results.toString().length() > 0) {
            dbHelper.insert(results.toString());
        }
    }

    @Override
    public MockExamSubmitResponse submitAnswer(String examToken, String answerSheet, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (examToken != null) paramMap.put("examToken", examToken);
        if (answerSheet != null) paramMap.put("answerSheet", answerSheet);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/submit");
        return new MockExamSubmitResponse(new JSONObject(result));
    }

    @Override
    public String getAnswers(DatabaseHelper dbHelper) throws JSONException {
        String[] columns = {"code", "value"};
        Cursor cursor = dbHelper.query("student_questions_answer", columns, null);
        if (cursor != null) {
            StringBuffer buff = new StringBuffer();
            for (int i = 0; i < cursor.getCount(); i++) {
                JSONObject json = new JSONObject();
                json.put("code", cursor.getString(0));
                json.put("value", cursor.getString(1));
                // Each row becomes, for example, {"code":"Q1","value":"A"} followed by a
                // semicolon. With two rows the buffer holds obj1;obj2; before the trim below.
                buff.append(json.toString() + ";");
                boolean flag = cursor.move(1);
                if (!flag) {
                    cursor.close();
                    break;
                }
            }
            String result = null;
            // Removing only the last character strips the trailing separator, so two rows become
            // obj1;obj2. An empty buffer skips this step and leaves result null.
            if (buff.toString().length() > 0) {
                result = buff.toString().substring(0, buff.toString().length() - 1);
            }
            return result;
        }
        return null;
    }

    @Override
    public ExerciseResponse loadExercise(String kemu, String exe_type, String tag, String chapt, String start, String end, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        String result = "";
        if (kemu != null) paramMap.put("kemu", kemu);
        if (start != null) paramMap.put("start", start);
        if (end != null) paramMap.put("end", end);
        if (token != null) paramMap.put("token", token);
        // A null or non-numeric exe_type makes Integer.parseInt throw NumberFormatException before
        // any request is made.
        switch (Integer.parseInt(exe_type)) {
            case ImitateExamType.TYPE_ORDER:
            	result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/getQuesByKemu");
            	break;
            case ImitateExamType.TYPE_RANDOM:
            	result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/GetPriRand");
            	break;
            case ImitateExamType.TYPE_STRONG:
                // tagid is added only for this case, and chapt only for the section case. The
                // other endpoints never receive them even when they are supplied.
                if (tag != null) paramMap.put("tagid", tag);
                result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/GetPriByTag");
                break;
            case ImitateExamType.TYPE_SECTION:
                if (chapt != null) paramMap.put("chapt", chapt);
                result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/GetQuesByChapt");
                break;
            case ImitateExamType.TYPE_MY_COLLECT:
            	result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/store/listStoreByKemu");
            	break;

            // An unknown type leaves result as the empty string, and new JSONObject("") below
            // throws JSONException.
            default:
                break;
        }

        return new ExerciseResponse(new JSONObject(result));
    }

    @Override
    public void saveExercise(DatabaseHelper dbHelper, ArrayList<ExercisesEntity> entitys) {
        try {
            dbHelper.beginTransaction();

            String sql = "";
            String sql2 = "";
            String sql3 = "";
            String sql4 = "";

            sql = "delete from student_questions;";
            sql2 = "delete from student_questions_images;";
            sql3 = "delete from student_questions_options;";
            sql4 = "delete from student_questions_answer;";

            dbHelper.delete(sql);
            dbHelper.delete(sql2);
            dbHelper.delete(sql3);
            dbHelper.delete(sql4);

            int number = 1;
            for (ExercisesEntity question : entitys) {
                // getQuestion_id and getIs_stored are concatenated without quote. getExerciseBynum
                // later parses both columns back with Integer.parseInt.
                String questionssql = "insert into student_questions (number,code,type,answer,reason,questionid,collect,content) values (" + number + ",'" + quote(question.getCode()) + "','" + quote(question.getType()) + "','" + quote(question.getAnswer_val()) + "','" +
                        quote(question.getReason()) + "','" + question.getQuestion_id() + "','" + question.getIs_stored() + "','" + quote(question.getContent()) + "')";
                dbHelper.insert(questionssql);

                for (String image : question.getImagesList()) {
                    String imagessql = "insert into student_questions_images (code,image) values('" + quote(question.getCode()) + "','" + quote(image) + "')";
                    dbHelper.insert(imagessql);
                }
                for (OptionsEntity option : question.getOptionsList()) {
                    String optionssql = "insert into student_questions_options (code,optChar,content) values('" + quote(question.getCode()) + "','" + quote(option.getOptChar()) + "','" + quote(option.getContent()) + "')";
                    dbHelper.insert(optionssql);
                }
                number++;
            }
            dbHelper.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("KaoshiServiceImpl.saveImitateExam==>", e.getMessage());
            e.printStackTrace();
        } finally {
            dbHelper.endTransaction();
        }
    }

    @Override
    public void insertExercise(DatabaseHelper dbHelper, ArrayList<ExercisesEntity> entitys, int number) {
        try {
            dbHelper.beginTransaction();

            for (ExercisesEntity question : entitys) {
                String questionssql = "insert into student_questions (number,code,type,answer,reason,questionid,collect,content) values (" + number + ",'" + quote(question.getCode()) + "','" + quote(question.getType()) + "','" + quote(question.getAnswer_val()) + "','" +
                        quote(question.getReason()) + "','" + question.getQuestion_id() + "','" + question.getIs_stored() + "','" + quote(question.getContent()) + "')";
                dbHelper.insert(questionssql);

                for (String image : question.getImagesList()) {
                    String imagessql = "insert into student_questions_images (code,image) values('" + quote(question.getCode()) + "','" + quote(image) + "')";
                    dbHelper.insert(imagessql);
                }
                for (OptionsEntity option : question.getOptionsList()) {
                    String optionssql = "insert into student_questions_options (code,optChar,content) values('" + quote(question.getCode()) + "','" + quote(option.getOptChar()) + "','" + quote(option.getContent()) + "')";
                    dbHelper.insert(optionssql);
                }
                number++;
            }
            dbHelper.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e("KaoshiServiceImpl.saveImitateExam==>", e.getMessage());
            e.printStackTrace();
        } finally {
            dbHelper.endTransaction();
        }
    }

    @Override
    public ExercisesEntity getExerciseBynum(DatabaseHelper dbHelper, int num) {
        String[] columns = {"code", "type", "answer", "reason", "questionid", "collect", "content"};
        String selection = "number = " + num;
        Cursor cursor = dbHelper.query("student_questions", columns, selection);
        ExercisesEntity quest = new ExercisesEntity();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                quest.setCode(cursor.getString(0));
                quest.setType(cursor.getString(1));
                quest.setAnswer_val(cursor.getString(2));
                quest.setReason(cursor.getString(3));
                // questionid and collect must hold integer text. A null or non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which this method does not catch.
                quest.setQuestion_id(Integer.parseInt(cursor.getString(4)));
                quest.setIs_stored(Integer.parseInt(cursor.getString(5)));
                quest.setContent(cursor.getString(6));
                boolean flag = cursor.move(1);
                if (!flag) {
                    cursor.close();
                    break;
                }
            }

            String[] columns1 = {"image"};
            String selection1 = "code = '" + quote(quest.getCode()) + "'";
            cursor = dbHelper.query("student_questions_images", columns1, selection1);
            if (cursor != null) {
                List<String> imgs = new ArrayList<String>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    imgs.add(cursor.getString(0));
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                quest.setImagesList(imgs);
                cursor.close();
            }

            String[] columns2 = {"optChar", "content"};
            String selection2 = "code = '" + quote(quest.getCode()) + "'";
            cursor = dbHelper.query("student_questions_options", columns2, selection2);
            if (cursor != null) {
                List<OptionsEntity> opts = new ArrayList<OptionsEntity>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    OptionsEntity opt = new OptionsEntity();
                    opt.setOptChar(cursor.getString(0));
                    opt.setContent(cursor.getString(1));
                    opts.add(opt);
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                quest.setOptionsList(opts);
                cursor.close();
            }

            String[] columns3 = {"value"};
            String selection3 = "code = '" + quote(quest.getCode()) + "'";
            cursor = dbHelper.query("student_questions_answer", columns3, selection3);
            if (cursor != null) {
                List<AnswerEntity> answers = new ArrayList<AnswerEntity>();
                for (int j = 0; j < cursor.getCount(); j++) {
                    AnswerEntity answer = new AnswerEntity();
                    answer.setValue(cursor.getString(0));
                    answers.add(answer);
                    boolean flag = cursor.move(1);
                    if (!flag) {
                        cursor.close();
                        break;
                    }
                }
                quest.setAnswer(answers);
                // The loop may already have closed the cursor when move failed, so this check
                // keeps close from being called on it a second time.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return quest;
        }
        return null;
    }

    @Override
    public StatisEntity loadStatis(String kemu, String length, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (kemu != null) paramMap.put("kemu", kemu);
        if (length != null) paramMap.put("lastn", length);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/exam/Statis");
        return new StatisEntity(new JSONObject(result));
    }

    @Override
    public BasicResponse uploadErrorAnswer(String questionCodes, String answers, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (questionCodes != null) paramMap.put("questionCodes", questionCodes);
        if (answers != null) paramMap.put("answers", answers);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/addFailedQuestion");
        return new BasicResponse(new JSONObject(result));
    }

    @Override
    public ExerciseResponse loadMyError(String kemu, String start, String end, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (kemu != null) paramMap.put("kemu", kemu);
        if (start != null) paramMap.put("start", start);
        if (end != null) paramMap.put("end", end);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/listFailedQuestion");
        return new ExerciseResponse(new JSONObject(result));
    }

    @Override
    public BasicResponse remvoeExercise(String questionCodes, String token) throws JSONException {
        paramMap = new HashMap<String, String>();
        if (questionCodes != null) paramMap.put("questionCodes", questionCodes);
        if (token != null) paramMap.put("token", token);
        String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/mockExam/delFailedQuestion");
        return new BasicResponse(new JSONObject(result));
    }

    @Override
    public String updateCollect(DatabaseHelper dbHelper, String code, String collect) {
        String sql = "update student_questions set collect = '" + quote(collect) + "'where code = '" + quote(code) + "'";
        dbHelper.update(sql);
        return null;
    }
}
