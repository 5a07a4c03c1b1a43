/*
 * Stock record fields shared by the request body and the wh_opstore entity. As a mapped superclass
 * it is not persisted itself, so WhOpstoreService converts it to WhOpstoreReDomain before saving.
 */
package cn.com.qj.bff.domain.wh;

import lombok.Data;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import java.util.List;

// 库存出入库记录
@Data
@MappedSuperclass
public class WhOpstoreDomain {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer opstoreId;
    private String opstoreCode;
    private String warehouseCode;
    private String memberBcode;
    private Integer dataState;
    private String tenantCode;
    // SKU子表
    @Transient
    private List<WhOpstoreSkuReDomain> whOpstoreSkuDomainList;
}
