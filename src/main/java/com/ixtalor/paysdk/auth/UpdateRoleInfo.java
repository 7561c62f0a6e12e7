/*
 * Holds one game role's details as a plain mutable bean: its server, identity and name, level and
 * VIP level, gold and diamond balances, profession, reincarnation level, combat value and a
 * free-form extra field. Every value, numeric ones included, is kept as a String. Each value is
 * set through its setter and read back through its getter, with no parsing, validation or
 * defaults, so any field may be null until it is set. toString lists all twelve fields for
 * logging.
 */
package com.ixtalor.paysdk.auth;

public class UpdateRoleInfo {

    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    /**
     * Levels, balances and combat are Strings rather than numbers, so a caller converts them
     * itself, and a value such as "12" or "" passes through unchanged.
     */
    private String rolelevel;
    private String roleviplevel;
    private String rolegold;
    private String rolediamond;
    private String roleprofession;      //（骑士或者战士）
    private String reincarnationlevel;
    private String combat;
    /**
     * Free-form extra data; nothing in this class gives it a format.
     */
    private String extend;

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getRoleviplevel() {
        return roleviplevel;
    }

    public void setRoleviplevel(String roleviplevel) {
        this.roleviplevel = roleviplevel;
    }

    public String getRolegold() {
        return rolegold;
    }

    public void setRolegold(String rolegold) {
        this.rolegold = rolegold;
    }

    public String getRolediamond() {
        return rolediamond;
    }

    public void setRolediamond(String rolediamond) {
        this.rolediamond = rolediamond;
    }

    public String getRoleprofession() {
        return roleprofession;
    }

    public void setRoleprofession(String roleprofession) {
        this.roleprofession = roleprofession;
    }

    public String getReincarnationlevel() {
        return reincarnationlevel;
    }

    public void setReincarnationlevel(String reincarnationlevel) {
        this.reincarnationlevel = reincarnationlevel;
    }

    public String getCombat() {
        return combat;
    }

    public void setCombat(String combat) {
        this.combat = combat;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. serverid='null', so an unset
        // value shows up in logs.
        return "UpdateRoleInfo{" +
                "serverid='" + serverid + '\'' +
                ", servername='" + servername + '\'' +
                ", roleid='" + roleid + '\'' +
                ", rolename='" + rolename + '\'' +
                ", rolelevel='" + rolelevel + '\'' +
                ", roleviplevel='" + roleviplevel + '\'' +
                ", rolegold='" + rolegold + '\'' +
                ", rolediamond='" + rolediamond + '\'' +
                ", roleprofession='" + roleprofession + '\'' +
                ", reincarnationlevel='" + reincarnationlevel + '\'' +
                ", combat='" + combat + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
