/*
 * Holds one JDBC connection to a MySQL server on port 3306, opened by connect() from the public
 * host, database, user and passwort fields, which must be set first. The other methods run SQL
 * text on that connection and print any SQLException rather than throw it.
 */
package me.Normerix.Friends.MySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MySQL {

	public String host;
	public String database;
	public String user;
	public String passwort;
	public Connection connect;

	public void connect() {
		try {
			connect = DriverManager.getConnection("jdbc:mysql://" + host + ":3306/" + database, user, passwort);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void disconnect() {
		try {
			if (connect != null) {
				connect.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void execute(String query) {
		try {
			// If connect() failed or was never called, connect is null here and the
			// NullPointerException is not caught.
			connect.createStatement().executeUpdate(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ResultSet getQuery(String query) {
		try {
			return connect.createStatement().executeQuery(query);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getResultAsString(String query) {
		ResultSet resultSet = getQuery(query);
		try {
			// Gives the first column of the first row, or null when the query failed or matched no
			// row.
			if (resultSet != null && resultSet.next()) {
				return resultSet.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
