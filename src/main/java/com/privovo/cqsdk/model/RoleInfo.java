/*
 * Player role fields, set through setters and read through no getter here, in the same snake_case
 * style as PaymentInfo, which nests one. If never set, role_level and role_vip stay 0 and the
 * strings stay null.
 */
package com.privovo.cqsdk.model;

/**
 * 角色信息，以 JSON 形式交给 SDK 核心
 */
public class RoleInfo {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private int role_level;
    private int role_vip;

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(int role_level) {
        this.role_level = role_level;
    }

    public void setRole_vip(int role_vip) {
        this.role_vip = role_vip;
    }
}
