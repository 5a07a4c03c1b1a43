/*
 * Spring Data repository for user info; getUserinfoByCode returns the first row matching both the
 * user code and the tenant code, or null.
 */
package cn.com.qj.bff.service.um;

import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import org.springframework.data.jpa.repository.JpaRepository;

// 用户信息查询(只读)
public interface UserService extends JpaRepository<UmUserinfoReDomainBean, Integer> {

    UmUserinfoReDomainBean findFirstByUserinfoCodeAndTenantCode(String userinfoCode, String tenantCode);

    default UmUserinfoReDomainBean getUserinfoByCode(String userinfoCode, String tenantCode) {
        return findFirstByUserinfoCodeAndTenantCode(userinfoCode, tenantCode);
    }
}
