package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the database connection and one shared instance of each data class asked for by name.
 * The JDBC URL is the system property telvozo.db.url, by default an H2 file database in the
 * working directory.
 */
public class AppView {

    public static final String DB_URL_PROPERTY = "telvozo.db.url";
    public static final String DEFAULT_DB_URL = "jdbc:h2:./telvozo";

    private final Connection connection;
    private final Map<String, Object> beans = new HashMap<>();

    public AppView() throws BasicException {
        try {
            connection = DriverManager.getConnection(System.getProperty(DB_URL_PROPERTY, DEFAULT_DB_URL));
        } catch (SQLException ex) {
            throw new BasicException("Connexion à la base impossible", ex);
        }
    }

    /**
     * Makes the named class on the first call, handing it the connection, and returns that same
     * instance afterwards.
     */
    public Object getBean(String className) throws BasicException {
        Object bean = beans.get(className);
        if (bean == null) {
            try {
                bean = Class.forName(className).getConstructor(Connection.class).newInstance(connection);
            } catch (ReflectiveOperationException ex) {
                throw new BasicException("Impossible de créer " + className, ex);
            }
            beans.put(className, bean);
        }
        return bean;
    }
}
