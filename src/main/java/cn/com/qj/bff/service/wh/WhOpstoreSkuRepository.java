/*
 * Spring Data repository for SKU rows, whose derived delete removes every row carrying a given
 * opstoreCode.
 */
package cn.com.qj.bff.service.wh;

import cn.com.qj.bff.domain.wh.WhOpstoreSkuReDomain;
import org.springframework.data.jpa.repository.JpaRepository;

public interface WhOpstoreSkuRepository extends JpaRepository<WhOpstoreSkuReDomain, Integer> {

    void deleteByOpstoreCode(String opstoreCode);
}
