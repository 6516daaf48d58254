/*
 * Connects over JDBC to the MySQL server named by the host, port, database, user and password
 * fields of the plugin's Config, and runs its schema, a lookup and an insert on the ppb_player
 * table. The constructor loads the driver and connects at once, so a bad address or login makes
 * construction throw SQLException. checkConnection reopens a closed connection before testing it.
 * The lookup and the insert print any SQLException and give false or nothing instead of throwing.
 */
package com.sytaro.clientblood.mysql;

import com.google.common.io.Resources;
import com.sytaro.clientblood.Config;
import com.sytaro.clientblood.Main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The JDBC connection to the PPB.MySQL database of the config, and its `ppb_player` table.
 */
public class Database {

    private Connection connection;

    public Database() throws ClassNotFoundException, SQLException {
        // Loading the class by name registers the driver with DriverManager; without its jar this
        // throws ClassNotFoundException.
        Class.forName("com.mysql.cj.jdbc.Driver");
        open();
    }

    private void open() throws SQLException {
        Config config = Main.getMain().getSkyoConfig();
        connection = DriverManager.getConnection("jdbc:mysql://" + config.mysqlHost + ":" + config.port + "/"
                + config.mysqlDatabase, config.mysqlUser, config.mysqlPass);
    }

    public void createTables() throws IOException, SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute(Resources.toString(Resources.getResource(Database.class, "/schema.sql"), StandardCharsets.UTF_8));
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean checkConnection() {
        try {
            if (connection.isClosed()) {
                open();
            }
            // isValid waits at most one second for the server to answer.
            return connection.isValid(1);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean doesPlayerExist(String uuid) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM `ppb_player` WHERE `uuid` = ?;")) {
            statement.setString(1, uuid);
            // True when at least one row matches the uuid.
            return statement.executeQuery().next();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void register(String uuid) {
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO `ppb_player` (`uuid`) VALUES (?);")) {
            statement.setString(1, uuid);
            statement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
