/*
 * Moves each player's blood setting between the ppb_player table and the in-memory ppbplayers map.
 * Both methods schedule a task on Bukkit's async scheduler and do nothing if checkConnection
 * fails. load reads the flag into an existing PPBPlayer entry, or calls register for an unknown
 * UUID; save writes the entry's flag back and then removes the entry from the map. Both expect the
 * map to hold an entry for the UUID when their task runs.
 */
package com.sytaro.clientblood.mysql;

import com.sytaro.clientblood.Main;
import com.sytaro.clientblood.PPBPlayer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.scheduler.BukkitRunnable;

public class SQLManager {

    public static void save(final String uuid) {
        new BukkitRunnable() {

            @Override
            public void run() {
                Database database = Main.getMain().getDB();

                if (database.checkConnection()) {
                    Connection connection = database.getConnection();
                    PreparedStatement preparedStatement = null;
                    try {

                        StringBuilder queryBuilder = new StringBuilder();
                        queryBuilder.append("UPDATE `ppb_player` SET ");
                        queryBuilder.append("`blood` = ? ");
                        queryBuilder.append("WHERE `uuid` = ?;");
                        preparedStatement = connection.prepareStatement(queryBuilder.toString());
                        // Reads the flag from the map entry, which must exist; UUID.fromString
                        // throws IllegalArgumentException for a malformed string, which the
                        // SQLException handler does not catch.
                        preparedStatement.setBoolean(1, Main.getMain().ppbplayers.get(UUID.fromString(uuid)).isBloodEnabled());
                        // Round-tripping through UUID binds the canonical lowercase hyphenated
                        // form, while load binds the raw string it was given.
                        preparedStatement.setString(2, UUID.fromString(uuid).toString());
                        preparedStatement.executeUpdate();
                        // The entry is removed only after executeUpdate returns; an SQLException
                        // skips this line and leaves the entry in the map.
                        Main.getMain().ppbplayers.remove(UUID.fromString(uuid));
                    } catch (SQLException sqlException) {
                        sqlException.printStackTrace();
                    } finally {

                        // Only the statement is closed here, with close errors ignored; the
                        // connection from getConnection is not closed by this method.
                        if (preparedStatement != null) {
                            try {
                                preparedStatement.close();
                            } catch (SQLException e) {
                            }
                        }
                    }
                }
            }
        }.runTaskAsynchronously(Main.getMain());
    }

    public static void load(final String uuid) {
        new BukkitRunnable() {

            @Override
            public void run() {
                Database database = Main.getMain().getDB();

                if (database.checkConnection()) {
                    // An unknown UUID is registered and its flag is not read in this run, so the
                    // map entry keeps whatever blood value it already had.
                    if (!database.doesPlayerExist(uuid)) {
                        database.register(uuid);
                    } else {
                        Connection connection = database.getConnection();

                        PreparedStatement preparedStatement = null;
                        ResultSet resultSet = null;
                        try {

                            StringBuilder queryBuilder = new StringBuilder();
                            queryBuilder.append("SELECT `blood` ");
                            queryBuilder.append("FROM `ppb_player` ");
                            queryBuilder.append("WHERE `uuid` = ? ");
                            queryBuilder.append("LIMIT 1;");

                            preparedStatement = connection.prepareStatement(queryBuilder.toString());
                            preparedStatement.setString(1, uuid);
                            resultSet = preparedStatement.executeQuery();

                            // LIMIT 1 gives at most one row; with no row the entry is left
                            // unchanged.
                            if (resultSet != null && resultSet.next()) {
                                // The entry must already be in the map, because load only updates
                                // it and never creates one.
                                PPBPlayer ppbPlayer = Main.getMain().ppbplayers.get(UUID.fromString(uuid));

                                ppbPlayer.setBlood(resultSet.getBoolean("blood"));
                            }
                        } catch (SQLException sqlException) {
                            sqlException.printStackTrace();
                        } finally {
                            // Closed in reverse order of opening, result set before statement,
                            // with each close error ignored.
                            if (resultSet != null) {
                                try {
                                    resultSet.close();
                                } catch (SQLException e) {
                                }
                            }
                            if (preparedStatement != null) {
                                try {
                                    preparedStatement.close();
                                } catch (SQLException e) {
                                }
                            }
                        }
                    }
                }
            }
        }.runTaskAsynchronously(Main.getMain());
    }
}
