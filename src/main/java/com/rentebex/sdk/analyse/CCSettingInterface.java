package com.rentebex.sdk.analyse;

/**
 * <p>配置接口</p>
 * <p>对外使用的参数配置接口</p>
 *
 */
public interface CCSettingInterface {
    /**
     * 加载系统配置
     */
    void loadSetting();
    /**
     * 获得对应配置的参数值
     * @param section 标签
     * @param key 参数名
     * @return 参数值
     */
    Object getAsObject(String section, String key);
    /**
     * 获得指定标签下的指定参数值
     * @param section 标签
     * @param key 参数名
     * @param dValue 默认值
     * @return 成功取得参数值则返回参数值,否则返回默认值
     */
    String getAsString(String section, String key, String dValue);
    /**
     * 获得指定标签下的指定整型参数值
     * @param section 标签
     * @param key 参数名
     * @param dValue 默认值
     * @return 成功取得参数值则返回参数值,否则返回默认值
     */
    int getAsInteger(String section, String key, int dValue);
    /**
     * 获得指定标签下的指定布尔型参数值
     * @param section 标签
     * @param key 参数名
     * @param dValue 默认值
     * @return 成功取得参数值则返回参数值,否则返回默认值
     */
    boolean getAsBoolean(String section, String key, boolean dValue);
    /**
     * 获得指定标签下的指定数值型参数值
     * @param section 标签
     * @param key 参数名
     * @param dValue 默认值
     * @return 成功取得参数值则返回参数值,否则返回默认值
     */
    double getAsDouble(String section, String key, double dValue);
}
