/*
 * JPA entity for oc_contract rows, which OcContractService looks up by bill code and tenant code.
 */
package cn.com.qj.bff.domain.oc;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Data
@Entity
@Table(name = "oc_contract")
public class OcContractReDomain {
    @Id
    private Integer contractId;
    private String contractBillcode;
    private Integer dataState;
    private String tenantCode;
}
