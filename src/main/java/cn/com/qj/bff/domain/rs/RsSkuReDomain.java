/*
 * JPA entity for rs_sku rows, which RsSkuService pages through by example, ordering on skuId.
 */
package cn.com.qj.bff.domain.rs;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Data
@Entity
@Table(name = "rs_sku")
public class RsSkuReDomain {
    @Id
    private Integer skuId;
    private String skuNo;
    private String goodsType;
    private String memberCode;
    private String tenantCode;
}
