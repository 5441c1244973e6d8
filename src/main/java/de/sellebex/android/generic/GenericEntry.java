/*
 * Base class for table-backed entries whose schema and row mapping come from reflection over the
 * subclass's own public instance fields. The constructor derives the table name, create statement
 * and column list from the runtime class, so each subclass maps to a table named by its simple
 * name. setValuesFromCursor copies one cursor row into those fields by matching column names to
 * field names, and clear resets them.
 */
package de.sellebex.android.generic;

import android.database.Cursor;

import de.sellebex.android.db.DBUtils;
import de.sellebex.android.db.GenericEntityPM;
import de.sellebex.android.utils.DateUtil;
import de.sellebex.android.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * GenericEntry is the abstract Class for all Data Entries
 * 
 */
public abstract class GenericEntry implements GenericEntryInterface,
		Cloneable {
	private static String TAG = "GenericEntry";
	private String tableName;
	private String createTable;
	private String[] allColumns;
	
	//just to avoid instantiation
	protected GenericEntry() {
		//set the fields
		this.tableName = this.getClass().getSimpleName();
		this.createTable = GenericEntityPM.makeCreateTableStatement(this.getClass());
		this.allColumns = GenericEntityPM.makeColumnList(this.getClass());
	}

	public String getTableName() {
		return this.tableName;
	}

	public String getCreateTable() {
		return this.createTable;
	}

	public String[] getAllColumns() {
		return this.allColumns;
	}
	
	public String getDropTableStatement(){
		return "DROP TABLE IF EXISTS " + getTableName() + ";";
	}

	@Override
	public Object clone() throws CloneNotSupportedException{
		// Object.clone gives a shallow copy, so the derived table name, create statement and
		// column array are shared with the original.
		GenericEntry entry = (GenericEntry) super.clone();
		return entry;
	}

	public void clear(){
		// getDeclaredFields lists only fields declared on the concrete class, so public fields
		// inherited from an intermediate superclass are not reset.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			if(Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())){ 
				//reset all public and !static fields
				try {
					// isAssignableFrom on a primitive type matches only that exact type, so an int
					// field gets 0 while an Integer field falls through to null.
					if(field.getType().isAssignableFrom(int.class))
						field.set(this, 0);
					else if(field.getType().isAssignableFrom(double.class))
						field.set(this, 0d);
					else if(field.getType().isAssignableFrom(long.class))
						field.set(this, 0L);
					else if(field.getType().isAssignableFrom(boolean.class))
						field.set(this, false);
					else
						field.set(this, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * sets Values of the current Cursor entry to the fields
	 */
	public void setValuesFromCursor(Cursor cursor){
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			// Only public non-static fields count as columns, the same filter that clear uses.
			if(Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())){ 
				//fill all public and !static fields

				Object data = getFieldValue(field, cursor);
				//save data to its field
				try {
					field.set(this, data);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "Exception on getEntry: " + e.getMessage());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					Log.e(TAG, "Exception on getEntry: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	
	private Object getFieldValue(Field f, Cursor cursor){
		Object data = null;
		//set Data depending to the Type of the field
		if(f.getType().isAssignableFrom(String.class)){
			// Each branch reads the column whose name equals the field name; for example, a double
			// field named price is read with cursor.getDouble from column price.
			data = cursor.getString(cursor.getColumnIndex(f.getName())); 
		}
		else if(f.getType().isAssignableFrom(Integer.class) || f.getType().isAssignableFrom(int.class)){
			data = cursor.getInt(cursor.getColumnIndex(f.getName())); 
		}
		else if(f.getType().isAssignableFrom(Boolean.class)){
			// Booleans are stored as integers and converted back through DBUtils.getBool; dates
			// are stored as longs and rebuilt by DateUtil.getDate.
			data = DBUtils.getBool(cursor.getInt(cursor.getColumnIndex(f.getName())));
		}
		else if(f.getType().isAssignableFrom(Date.class)){
			data = DateUtil.getDate(cursor.getLong(cursor.getColumnIndex(f.getName())));
		}
		else if(f.getType().isAssignableFrom(Double.class) || f.getType().isAssignableFrom(double.class)){
			data = cursor.getDouble(cursor.getColumnIndex(f.getName()));
		}
		else if(f.getType().isAssignableFrom(Long.class) || f.getType().isAssignableFrom(long.class)){
			data = cursor.getLong(cursor.getColumnIndex(f.getName()));
		}else{
			// Any unlisted type is logged and yields null, which setValuesFromCursor then assigns
			// to the field.
			Log.e(TAG,"getFieldValue >>> Can't handle field: " + f.getName() + " with Type: " + f.getType());
		}
		return data;
	}
	
	abstract public String getSortOrder();
	abstract public String getFilter(String[] params);

}
