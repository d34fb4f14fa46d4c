/*
 * Holds the five strings that TrackClient.startTracking copies into the TrackService bundle. They
 * are the MQTT broker and login, plus the account and entity that form the publish topic.
 */
package com.baidu.iot;

public class TrackModel {
    String accountUuid;
    String broker;
    String entityName;

    String password;
    String username;

    /**
     * The parameter order (broker, username, password, accountUuid, entityName) differs from the
     * field order. Since all five are strings, a swapped argument still compiles.
     */
    public TrackModel(String broker, String username, String password, String accountUuid, String entityName) {
        this.broker = broker;
        this.username = username;
        this.password = password;
        this.accountUuid = accountUuid;
        this.entityName = entityName;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getBroker() {
        return broker;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
