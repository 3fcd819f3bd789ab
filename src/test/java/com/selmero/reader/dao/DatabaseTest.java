/*
 * Opens the app's greenDAO session and, for every DAO it registers, inserts a new entity with each
 * non-key property set to a sample value. It then clears the session cache, reloads the row by its
 * key and compares every property through its getter. The entity class comes from the DAO's
 * generic superclass. Setters and getters are found by matching property names without regard to
 * case. The test also fixes the table count at 19 and requires the READER_TIME_OR_PROGRESS table
 * to be present.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.dao.config.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void databaseOpensAndEveryDaoRoundTripsAnEntity() throws Exception {
        DaoSession session = DaoManager.getInstance().getDaoSession();
        List<String> tables = new ArrayList<>();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            tables.add(dao.getTablename());
            roundTrip(session, dao);
        }
        Collections.sort(tables);
        // Adding or removing an entity DAO changes this count, so the number must be updated
        // together with the schema.
        assertEquals(19, tables.size());
        assertTrue(tables.contains("READER_TIME_OR_PROGRESS"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void roundTrip(DaoSession session, AbstractDao dao) throws Exception {
        // For AbstractDao<T, K>, the first type argument is the entity class. This works only when
        // each DAO directly extends AbstractDao with concrete type arguments; otherwise the cast
        // throws.
        Class<?> type = (Class<?>) ((ParameterizedType) dao.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Every entity needs a public no-argument constructor, or this line throws before anything
        // is inserted.
        Object entity = type.getConstructor().newInstance();
        // The counter advances only for non-key properties, so each property gets its own value.
        // For example, the first non-key String gets "v1" and a long in third place gets 3L.
        int i = 1;
        for (Property p : dao.getProperties()) {
            // The setter is looked up even for the primary key, so an entity whose key has no
            // setter fails the test too.
            Method setter = setter(type, p.name);
            // The key is left unset so that insert assigns it. The row id that insert returns is
            // the key used by load below.
            if (!p.primaryKey) {
                setter.invoke(entity, sample(setter.getGenericParameterTypes()[0], i++));
            }
        }
        long key = dao.insert(entity);
        // Clearing the identity scope makes load read the row back from the database instead of
        // returning the cached instance that was just inserted.
        session.clear();
        Object loaded = dao.load(key);
        assertNotNull(dao.getTablename(), loaded);
        for (Property p : dao.getProperties()) {
            Method getter = getter(type, p.name);
            // Values are compared as JSON text, so lists and nested beans compare by content. The
            // key property matches only if insert wrote the new key back into the entity.
            assertEquals(dao.getTablename() + "." + p.name, JSON.toJSONString(getter.invoke(entity)), JSON.toJSONString(getter.invoke(loaded)));
        }
    }

    /**
     * Builds a value of the given type from i. Booleans are always true, a parameterized type
     * becomes a one-element ArrayList of its first type argument's sample whatever the raw type
     * is, and any other class is built with its no-argument constructor. For example, List<String>
     * with i = 4 gives ["v4"].
     */
    private static Object sample(Type t, int i) throws Exception {
        if (t == String.class) return "v" + i;
        if (t == int.class || t == Integer.class) return i;
        if (t == long.class || t == Long.class) return (long) i;
        if (t == boolean.class || t == Boolean.class) return true;
        if (t == byte.class || t == Byte.class) return (byte) i;
        if (t instanceof ParameterizedType) {
            List<Object> list = new ArrayList<>();
            list.add(sample(((ParameterizedType) t).getActualTypeArguments()[0], i));
            return list;
        }
        return ((Class<?>) t).getConstructor().newInstance();
    }

    private static Method setter(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            // Matching ignores case, so property "bookId" finds setBookId. The first one-argument
            // method in getMethods order wins.
            if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase("set" + name)) return m;
        }
        throw new AssertionError("no setter for " + type.getSimpleName() + "." + name);
    }

    private static Method getter(Class<?> type, String name) {
        // Prefixes are tried in this order, so a get method wins over an is method for the same
        // name. The getIs prefix covers getters that add Is in front of the property name.
        for (String prefix : new String[]{"get", "is", "getIs"}) {
            for (Method m : type.getMethods()) {
                if (m.getParameterCount() == 0 && m.getName().equalsIgnoreCase(prefix + name)) return m;
            }
        }
        throw new AssertionError("no getter for " + type.getSimpleName() + "." + name);
    }
}
