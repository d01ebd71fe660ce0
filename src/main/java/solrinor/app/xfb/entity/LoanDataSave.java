/*
 * Serializable set of loan calculator inputs for three loan kinds, commerce, reserve and mix, each
 * with its data, rate and term strings. Three int loan-type codes follow the existing legend.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 保存计算器历史数据
 * 
 */
public class LoanDataSave implements Serializable {
    private static final long serialVersionUID = 1L;

    public int g_loanType; // 商贷：1，公积金：2，组合：3
    public int s_loanType; // 商贷：1，公积金：2，组合：3
    public int m_loanType; // 商贷：1，公积金：2，组合：3
    public String commerce_data;
    public String commerce_rate;
    /**
     * The legend for years says which unit the term uses; the term itself is still stored as a
     * string.
     */
    public String commerce_years; // 月：0，年：1
    public String commerce_rate_type;// 0:不打折1:75 2:7 3:85 4:9 5:95 6:98 7:93
    /**
     * Reserve loans have no rate-type field, unlike commerce and mix.
     */
    public String reserve_data;
    public String reserve_rate;
    public String reserve_years;
    public String mix_data;
    /**
     * The mix loan keeps two rates, mix_rate_g and mix_rate_s, whose suffixes match those of
     * g_loanType and s_loanType.
     */
    public String mix_rate_g;
    public String mix_rate_s;
    public String mix_years;
    public String mix_rate_type;// 0:不打折1:75 2:7 3:85 4:9 5:95 6:98 7:93
    /**
     * Each term defaults to 240 months, which is 240 / 12 = 20 years, until it is assigned.
     */
    public int loanMonth_s = 240;
    public int loanMonth_g = 240;
    public int loanMonth_mix = 240;

}
