/*
 * SKU row of a stock record, tied to the record only through opstoreCode. WhOpstoreService fills
 * the fields a row leaves null from its record, and deletes rows by that code.
 */
package cn.com.qj.bff.domain.wh;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import java.math.BigDecimal;

// 库存出入库SKU记录
@Data
@Entity
@Table(name = "wh_opstore_sku")
public class WhOpstoreSkuReDomain {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer opstoreSkuId;
    private String opstoreCode;
    private String skuNo;
    private BigDecimal goodsNum;
    private String warehouseCode;
    private String memberBcode;
    // 合同单号
    private String partsnameNumunit1;
    private String attribute;
    private String storeFlag;
    private String storeType;
    private Integer dataState;
    private String tenantCode;
}
