/*
 * Generic persistence for GenericEntry types, driven by reflection. The public, non-static fields
 * declared on an entry class become its table columns, its CREATE TABLE statement and its insert
 * values, converted through populate and putContentValues. Each instance is bound to one entry
 * object, entryClass, which supplies the table name, columns, filter and sort order for queries
 * and deletes. getItem refills that same object from a cursor row. The overloads that take a
 * GenericEntry use that entry's metadata instead of entryClass.
 */
package de.sellebex.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import de.sellebex.android.generic.GenericEntry;
import de.sellebex.android.generic.GenericEntryInterface;
import de.sellebex.android.generic.GenericPMInterface;
import de.sellebex.android.utils.DateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//-------------------------------------------------------------------------------------------------
public class GenericEntityPM extends EntityPM implements GenericPMInterface
{
    //---------------------------------------------------------------------------------------------
    public static final String TAG = "GenericEntityPM";
    /**
     * This column is special: it becomes the autoincrement primary key in the create statement,
     * and populate leaves it out so that SQLite assigns it.
     */
    public static final String _ID = "_id";
    //---------------------------------------------------------------------------------------------
    private GenericEntry entryClass = null;
    //---------------------------------------------------------------------------------------------
    public GenericEntityPM(Context context, GenericEntry entryClass)
    {
        super(context);
        this.entryClass = entryClass;
    }
    //---------------------------------------------------------------------------------------------
    public GenericEntityPM(DBManager db, GenericEntry entryClass)
    {
        super(db);
        this.entryClass = entryClass;
    }
    //---------------------------------------------------------------------------------------------
    private GenericEntityPM(Context context)
    {
        super(context);
    }
    //---------------------------------------------------------------------------------------------
    private GenericEntityPM(DBManager db)
    {
        super(db);
    }
    //---------------------------------------------------------------------------------------------
    public static String[] makeColumnList(Class<? extends GenericEntryInterface> type)
    {
        ArrayList<String> columns = new ArrayList<String>();
        // getDeclaredFields returns only fields declared on the class itself, not inherited ones,
        // in no guaranteed order. For example, public String title, private int x and public
        // static String T give ["title"].
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields)
        {
            field.setAccessible(true);
            if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
            {
                columns.add(field.getName());
            }
        }
        return columns.toArray(new String[columns.size()]);
    }
    //---------------------------------------------------------------------------------------------
    public static String makeCreateTableStatement(Class<? extends GenericEntryInterface> type)
    {
        // Maps field types to column types: _id becomes an integer autoincrement primary key;
        // String becomes TEXT; Integer, int, Boolean, boolean, Date, Long and long become Integer;
        // Double and double become REAL; any other type is logged and left out.
        List<String> columns = new ArrayList<String>();
        Field[] fields = type.getDeclaredFields();
        for (Field field : fields)
        {
            field.setAccessible(true);
            if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
            {
                if (_ID.equals(field.getName()))
                    columns.add(_ID + " integer PRIMARY KEY AUTOINCREMENT");
                else
                    if (field.getType().isAssignableFrom(String.class))
                        columns.add(field.getName() + " type TEXT");
                    else
                        if (field.getType().isAssignableFrom(Integer.class) ||
                            field.getType().isAssignableFrom(Boolean.class) ||
                            field.getType().isAssignableFrom(boolean.class) ||
                            field.getType().isAssignableFrom(Date.class) ||
                            field.getType().isAssignableFrom(int.class) ||
                            field.getType().isAssignableFrom(Long.class) ||
                            field.getType().isAssignableFrom(long.class))
                            columns.add(field.getName() + " type Integer");
                        else
                            if (field.getType().isAssignableFrom(Double.class) ||
                                field.getType().isAssignableFrom(double.class))
                                columns.add(field.getName() + " type REAL");
                            else
                                Log.e(TAG, "makeCreateTableStatement >>> Can`t handle field: " + field.getType());
            }
        }
        // The table is named after the simple class name, while inserts and queries use
        // entry.getTableName(), so for tables built here the two must agree. For example, a class
        // Note with public Integer _id and public String title gives "CREATE TABLE Note ( _id
        // integer PRIMARY KEY AUTOINCREMENT, title type TEXT );".
        return makeCreateTableStatement(columns, type.getSimpleName());
    }
    //---------------------------------------------------------------------------------------------
    private static String makeCreateTableStatement(List<String> columns, String tableName)
    {
        // The builder is created together with the first column, so commas only ever go between
        // columns.
        StringBuilder sb = null;
        for (String column : columns)
        {
            if (sb == null)
                sb = new StringBuilder("CREATE TABLE " + tableName + " ( " + column);
            else
            {
                sb.append(", ");
                sb.append(column);
            }
        }
        // When no field qualifies, an empty string is returned instead of a statement.
        if (sb == null)
            return "";
        sb.append(" );");
        return sb.toString();
    }
    //---------------------------------------------------------------------------------------------
    public long saveGenericEntry(GenericEntry entry)
    {
        ContentValues values = populate(entry);
        // insertOrThrow returns the new row id and throws SQLException on a failed insert, instead
        // of returning -1.
        return getDb().getWritableDatabase().insertOrThrow(entry.getTableName(), null, values);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public long saveItem(GenericEntryInterface entry)
    {
        if (entry instanceof GenericEntry)
            return saveGenericEntry((GenericEntry) entry);
        // For an entry that is not a GenericEntry, nothing is written and -1 is returned.
        de.sellebex.android.utils.Log.e(TAG, "Invalide Argument GenericEntryInterface - GenericEntity is required");
        return -1L;
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public GenericEntryInterface getItem(Cursor c)
    {
        entryClass.setValuesFromCursor(c);
        // The same shared object is returned for every row, so a caller that keeps results across
        // rows ends up seeing only the values of the last row read.
        return entryClass;
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public Cursor getAll()
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        // No selection is given, so every row is returned, ordered by the entry's sort order.
        return qb.query(getWritableDb(), getAllColumns(), null, null, null, null, getSortOrder());
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void deleteAll()
    {
        deleteAll(entryClass);
    }
    //---------------------------------------------------------------------------------------------
    public void deleteAll(GenericEntry entry)
    {
        // A null where clause makes SQLite delete every row of the table.
        getDb().getWritableDatabase().delete(entry.getTableName(), null, null);
        de.sellebex.android.utils.Log.i(TAG, "deleted all " + entry.getTableName());
    }
    //---------------------------------------------------------------------------------------------
    protected ContentValues populate(GenericEntryInterface entry)
    {
        ContentValues values = new ContentValues();
        // The runtime class of the entry is used, so fields declared on its superclasses are not
        // written.
        Field[] fields = entry.getClass().getDeclaredFields();
        for (Field field : fields)
        {
            field.setAccessible(true);
            if (Modifier.isPublic(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
            {
                try
                {
                    Object val = field.get(entry);
                    // Null fields are left out, so those columns get their default value or NULL;
                    // _id is skipped so that autoincrement assigns it. An exception on one field
                    // is logged, and the remaining fields are still processed.
                    if (val != null)
                    {
                        if (!_ID.equals(field.getName()))
                            putContentValues(values, field.getName(), val);
                    }
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception on populate GenericEntity: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return values;
    }
    //---------------------------------------------------------------------------------------------
    protected void putContentValues(ContentValues values, String fieldName, Object val)
    {
        // The runtime type of the value picks the put overload. A Date is stored as the long from
        // DateUtil, and a Boolean is stored by SQLite as 1 or 0, which DBUtils.getBool reads back.
        // Any other type, such as Float, is only logged and not stored.
        if (val instanceof String)
            values.put(fieldName, (String) val);
        else
            if (val instanceof Integer)
                values.put(fieldName, (Integer) val);
            else
                if (val instanceof Date)
                    values.put(fieldName, DateUtil.getDateAsLong((Date) val));
                else
                    if (val instanceof Boolean)
                        values.put(fieldName, (Boolean) val);
                    else
                        if (val instanceof Double)
                            values.put(fieldName, (Double) val);
                        else
                            if (val instanceof Long)
                                values.put(fieldName, (Long) val);
                            else
                                Log.e(TAG, "putContentValues >>> Can´t handle field: " + fieldName + " : " + val);
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public void deleteByFilter(String[] filterValues)
    {
        deleteByFilter(filterValues, entryClass);
    }
    //---------------------------------------------------------------------------------------------
    public void deleteByFilter(String[] filterValues, GenericEntry entry)
    {
        String filter = null;
        // A null filter deletes the whole table. Otherwise the entry builds a where clause that
        // carries no bind arguments, and filterValues needs at least one element because the log
        // line reads filterValues[0].
        if (filterValues == null)
        {
            deleteAll(entry);
            return;
        }
        else
            filter = entry.getFilter(filterValues);
        getDb().getWritableDatabase().delete(entry.getTableName(), filter, null);
        de.sellebex.android.utils.Log.logDataLifecycle("deleted " + filterValues[0] + " Entries");
    }
    //---------------------------------------------------------------------------------------------
    public String getTableName()
    {
        return entryClass.getTableName();
    }
    //---------------------------------------------------------------------------------------------
    public String[] getAllColumns()
    {
        return entryClass.getAllColumns();
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public Cursor getByFilter(String[] filterValues)
    {
        return getByFilter(filterValues, entryClass);
    }
    //---------------------------------------------------------------------------------------------
    public Cursor getByFilter(String[] filterValues, GenericEntry entry)
    {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(entry.getTableName());
        // Columns and sort order come from the given entry, not from entryClass, so this can query
        // any GenericEntry table through the same database.
        return qb.query(getWritableDb(), entry.getAllColumns(), entry.getFilter(filterValues), null, null, null, entry.getSortOrder());
    }
    //---------------------------------------------------------------------------------------------
    public String getSortOrder()
    {
        return entryClass.getSortOrder();
    }
    //---------------------------------------------------------------------------------------------
    public String getFilter(String[] filterValues)
    {
        return entryClass.getFilter(filterValues);
    }
    //---------------------------------------------------------------------------------------------
}
