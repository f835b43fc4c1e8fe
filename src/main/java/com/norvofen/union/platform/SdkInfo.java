/*
 * Copies the reported info into typed fields once, at construction, so a later setCommon or pay is
 * seen only by a new instance. Absent keys become "", and numeric fields go through number.
 */
package com.norvofen.union.platform;

import java.util.Map;

/**
 * 从游戏上报的信息（NorvofenAdapter.getNorvofenInfo）中取渠道需要的字段，缺少的键为 ""。
 */
public class SdkInfo {

    public String ServerId;
    public String ServerName;
    public String RoleId;
    public String RoleName;
    public String RoleLevel;
    public String RoleVipLevel;
    public String Balance;
    public String PartyName;
    public String PartyId;
    public String RolePartyId;
    public String RolePartyName;
    public String ProductId;
    public String ProductName;
    // 金额（元），MoneyAmount 以分为单位
    public double MoneyAmount_Double;
    public String RoleCTimeSecond;
    public String gender;
    public int RoleFightingInt;
    public String ProfessionId;
    public String Profession;
    public String Friendlist;
    public String SceneType;

    public SdkInfo(BaseFunction function) {
        // Keys do not always match the field names: LtInstantId fills ServerId, LtInstantAlias
        // fills ServerName and RoleBalance fills Balance. Case matters too, as with partyName next
        // to RolePartyName.
        Map<String, String> info = function.getNorvofenInfo();
        ServerId = get(info, "LtInstantId");
        ServerName = get(info, "LtInstantAlias");
        RoleId = get(info, "RoleId");
        RoleName = get(info, "RoleName");
        RoleLevel = get(info, "RoleLevel");
        RoleVipLevel = get(info, "RoleVipLevel");
        Balance = get(info, "RoleBalance");
        PartyName = get(info, "partyName");
        PartyId = get(info, "partyId");
        RolePartyId = get(info, "RolePartyId");
        RolePartyName = get(info, "RolePartyName");
        ProductId = get(info, "ProductId");
        ProductName = get(info, "ProductName");
        // "600" gives 6.0; a missing or non-numeric amount gives 0.0.
        MoneyAmount_Double = number(get(info, "MoneyAmount")) / 100;
        RoleCTimeSecond = get(info, "roleCTime");
        gender = get(info, "gender");
        // The cast truncates toward zero, so "1234.9" gives 1234, and values beyond the int range
        // clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        RoleFightingInt = (int) number(get(info, "RoleFighting"));
        ProfessionId = get(info, "professionId");
        Profession = get(info, "profession");
        Friendlist = get(info, "friendlist");
        SceneType = get(info, "sceneType");
    }

    private static String get(Map<String, String> info, String key) {
        String value = info.get(key);
        return value == null ? "" : value;
    }

    /**
     * @return text 的数值，不是数字时为 0
     */
    static double number(String text) {
        try {
            // Surrounding blanks are allowed, so " 6 " gives 6.0; null throws and is caught like
            // any bad text, giving 0.
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
