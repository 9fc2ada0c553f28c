/*
 * Manages the local SQLite file Student.db: onCreate builds six tables, onUpgrade drops all six
 * and rebuilds them, and thin wrappers run raw SQL writes and table queries. Every query overload
 * shares one cursor field and closes the previous cursor first, so a caller must finish with one
 * result before the next query. A query returns its cursor already on the first row, or null when
 * no rows match.
 */
package com.lorrotec.students.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABSE_NAME = "Student.db";// 数据库名称
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops every table, so
	 * all stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String DATABSE_TABLE0 = "student_login"; // 用户登录表
	public static final String DATABSE_TABLE1 = "student_user"; // 用户表
	public static final String DATABSE_TABLE2 = "student_questions"; // 问题表
	public static final String DATABSE_TABLE3 = "student_questions_images";// 问题图片表
	public static final String DATABSE_TABLE4 = "student_questions_options";// 问题选项表
	public static final String DATABSE_TABLE5 = "student_questions_answer"; // 问题答案表

	/**
	 * The last cursor any query overload returned; the next query closes it, which invalidates a
	 * Cursor a caller may still hold.
	 */
	Cursor c;

	/**
	 * Expands to "create table student_login (account VARCHAR(64),token VARCHAR(512),password
	 * VARCHAR(64));". No column is unique, so repeated inserts of one account store separate rows.
	 */
	private static final String DATABASE_CREATE0 = "create table "
			+ DATABSE_TABLE0 + " (account VARCHAR(" + 64 + "),"
			+ "token VARCHAR(" + 512 + ")," + "password VARCHAR(" + 64 + "));";

	private static final String DATABASE_CREATE1 = "create table "
			+ DATABSE_TABLE1 + " (account VARCHAR(" + 64 + ")," + "avatar VARCHAR("
			+ 128 + ")," + "nickname VARCHAR(" + 128 + ")," + "cellphone VARCHAR("
			+ 64 + ")," + "master_name VARCHAR(" + 64 + ")," + "school_name VARCHAR("
			+ 64 + ")," + "verified_school VARCHAR(" + 64 + ")," + "current_course_name VARCHAR("
			+ 64 + ")," + "current_course_phase VARCHAR(" + 64 + ")," + "total_courses VARCHAR("
			+ 64 + ")," + "current_exam_name VARCHAR(" + 64 + ")," + "current_exam_status VARCHAR("
			+ 64 + ")," + "reward_balance VARCHAR(" + 64 + "));";

	/**
	 * Only number is declared Integer; code, answer, collect and the other columns are VARCHAR, so
	 * they are stored as text.
	 */
	private static final String DATABASE_CREATE2 = "create table "
			+ DATABSE_TABLE2 + " (" 
			+ "number Integer,"
			+ "code VARCHAR(" + 32 + ")," 
			+ "type VARCHAR("+ 32 + ")," 
			+ "answer VARCHAR(" + 32 + "),"
			+ "reason VARCHAR(" + 1024 + ")," 
			+ "questionid VARCHAR(" + 32 + ")," 
			+ "collect VARCHAR(" + 32 + "),"
			+ "content VARCHAR(" + 1024 + "));";

	/**
	 * The image, option and answer tables each carry a code column of the same width as
	 * student_questions.code, the only column they share with it.
	 */
	private static final String DATABASE_CREATE3 = "create table "
			+ DATABSE_TABLE3 + " (code VARCHAR(" + 32 + ")," 
			+ "image VARCHAR("+ 256 + "));";
	private static final String DATABASE_CREATE4 = "create table "
			+ DATABSE_TABLE4 + " (code VARCHAR(" + 32 + ")," 
			+ "optChar VARCHAR("+ 8 + "),"
			+ " content VARCHAR(" + 512 + "));";
	
	private static final String DATABASE_CREATE5 = "create table "
			+ DATABSE_TABLE5 + " (code VARCHAR(" + 32 + ")," 
			+ "value VARCHAR("+ 32 + "));";
	
	/**
	 * Only records name and version; the file is opened, and onCreate or onUpgrade runs, on the
	 * first getWritableDatabase or getReadableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABSE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE0);
		db.execSQL(DATABASE_CREATE1);
		db.execSQL(DATABASE_CREATE2);
		db.execSQL(DATABASE_CREATE3);
		db.execSQL(DATABASE_CREATE4);
		db.execSQL(DATABASE_CREATE5);
	}

	/**
	 * The old and new version numbers are ignored: every upgrade is a full drop and rebuild.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE0);
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE1);
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE2);
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE3);
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE4);
		db.execSQL("DROP TABLE IF EXISTS " + DATABSE_TABLE5);
		onCreate(db);
	}

	/**
	 * 打开数据库
	 */
	public void open() {
		// The returned database is discarded; the call forces the file to be created or upgraded,
		// falling back to read-only access if a writable one cannot be opened.
		try {
			getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			getReadableDatabase();
		}
	}

	/**
	 * Call beginTransaction, setTransactionSuccessful and endTransaction in that order;
	 * endTransaction without the success mark rolls the work back.
	 */
	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
		System.out.println("开启事务！！");
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
		System.out.println("事务处理成功！！");
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
		System.out.println("事务处理完成！！");
	}

	/**
	 * 插入数据
	 * 
	 * @param sql
	 */
	public void insert(String sql) {
		// A SQLException is printed and swallowed, so the caller cannot tell whether the insert
		// ran.
		try {
			getWritableDatabase().execSQL(sql);
			System.out.println("插入成功！！");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询表中所有数据
	 * 
	 * @param table
	 * @return
	 */
	public Cursor query(String table) {
		if (c != null) {
			c.close();
		}
		c = getReadableDatabase().query(table, null, null, null, null, null,
				null);
		// An empty result returns null, yet the empty cursor stays in c until the next query
		// closes it.
		if (c.moveToFirst()) {
			return c;
		} else {
			return null;
		}

	}

	/**
	 * 多条件查询，查询所有属性列
	 * 
	 * @param queryStr
	 *            如："attribue1 = dd and attribue2 = xx"
	 * @param table
	 * @return
	 */
	public Cursor query(String table, String queryStr) {
		if (c != null) {
			c.close();
		}
		// queryStr is a raw WHERE clause with no bound arguments; null selects every row.
		c = getReadableDatabase().query(table, null, queryStr, null, null,
				null, null);
		if (c.moveToFirst()) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * 多条件查询，查询特定属性列
	 * 
	 * @param columns
	 *            ，指定要返回的列，如：column1,column2,column3
	 * @param queryStr
	 * @param table
	 * @return
	 */
	public Cursor query(String table, String[] columns, String queryStr) {
		if (c != null) {
			c.close();
		}
		c = getReadableDatabase().query(table, columns, queryStr, null, null,
				null, null);
		if (c.moveToFirst()) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * 多条件查询，查询特定属性列，排序分页
	 * 
	 * @param table
	 * @param columns
	 *            ,指定要返回的列，如：column1,column2,column3
	 * @param selection
	 *            ，如："cbl = ? and gdbh = ?"
	 * @param orderby
	 *            ，排序，如："cbl desc,cblx asc"
	 * @param limit
	 *            ，分页，如："0,30"
	 * @return
	 */
	public Cursor query(String table, String[] columns, String selection,
			String orderby, String limit) {
		if (c != null) {
			c.close();
		}
		// limit takes the "offset,count" form: "0,30" returns rows 1 to 30 and "30,30" rows 31 to
		// 60, after orderby is applied.
		c = getReadableDatabase().query(table, columns, selection, null, null,
				null, orderby, limit);
		if (c.moveToFirst()) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * 自定义查询
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public Cursor query(String sql, String[] params) {
		if (c != null) {
			c.close();
		}
		// Each "?" in sql is bound to params in order; params may be null when sql has no
		// placeholders.
		c = getReadableDatabase().rawQuery(sql, params);
		if (c.moveToFirst()) {
			return c;
		} else {
			return null;
		}
	}

	/**
	 * 自定义删除
	 * 
	 * @param sql
	 */
	public void delete(String sql) {
		try {
			// Runs whatever SQL it is given, as insert does, and likewise swallows SQLException.
			getWritableDatabase().execSQL(sql);
			System.out.println("删除成功");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义更新
	 * 
	 * @param sql
	 */
	public void update(String sql) {
		try {
			getWritableDatabase().execSQL(sql);
			System.out.println("更新成功！");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
