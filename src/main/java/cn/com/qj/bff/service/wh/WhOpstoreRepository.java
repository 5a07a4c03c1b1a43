/*
 * Spring Data repository for stock records, keyed by the Integer opstoreId.
 */
package cn.com.qj.bff.service.wh;

import cn.com.qj.bff.domain.wh.WhOpstoreReDomain;
import org.springframework.data.jpa.repository.JpaRepository;

public interface WhOpstoreRepository extends JpaRepository<WhOpstoreReDomain, Integer> {
}
