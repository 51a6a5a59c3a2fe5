/*
 * Read-only holder of one role report. Its field names equal the keys of the role JSON that
 * GameActivity sends, and level and power are strings.
 */
package com.torsatro.gamesdk.channel;

/**
 * 聚合渠道传入的角色信息
 */
public class RoleInfoJsonBean {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String power;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getPower() {
        return power;
    }
}
