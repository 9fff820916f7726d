package com.prideren.leparent.entity;

import java.io.Serializable;

/**
 * 校车公司 (organisation), as VERIFY_COMPANY_NO answers it.
 */
public class BCompany implements Serializable {

    public String orgCode;  // 公司编码
    public String orgName;  // 公司名字
    public String orgId;    // 公司id

    public BCompany() {
    }

    public BCompany(String orgCode, String orgName, String orgId) {
        this.orgCode = orgCode;
        this.orgName = orgName;
        this.orgId = orgId;
    }
}
