/*
 * Spring Data repository for SKUs whose one added method pages through them by example via
 * PageQuery, ordering by skuId when order is true.
 */
package cn.com.qj.bff.service.rs;

import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.service.PageQuery;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import org.springframework.data.jpa.repository.JpaRepository;

import java.util.Map;

// 商品SKU查询(只读)
public interface RsSkuService extends JpaRepository<RsSkuReDomain, Integer> {

    default SupQueryResult<RsSkuReDomain> querySkuPage(Map<String, Object> param) {
        return PageQuery.queryPage(this, RsSkuReDomain.class, param, "skuId");
    }
}
