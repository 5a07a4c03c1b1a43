/*
 * Spring Data builds this repository at runtime, and its derived query returns the first contract
 * matching both codes, or null.
 */
package cn.com.qj.bff.service.oc;

import cn.com.qj.bff.domain.oc.OcContractReDomain;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.Map;

// 合同查询(只读)
public interface OcContractService extends JpaRepository<OcContractReDomain, Integer> {

    OcContractReDomain findFirstByContractBillcodeAndTenantCode(String contractBillcode, String tenantCode);

    /**
     * Both map values are cast to String, so a non-string value throws ClassCastException.
     */
    default OcContractReDomain getContractByCode(Map<String, Object> param) {
        return findFirstByContractBillcodeAndTenantCode((String) param.get("contractBillcode"), (String) param.get("tenantCode"));
    }
}
