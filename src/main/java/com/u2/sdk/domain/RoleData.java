/*
 * Role report fields, all strings, set by direct assignment.
 */
package com.u2.sdk.domain;

/**
 * 上报的角色信息
 */
public class RoleData {

    public String roleid;
    public String roleLevel;
    public String roleName;
    public String servername;
    public String serverid;
    public String gid;
    public String trname;
    public String username;
}
