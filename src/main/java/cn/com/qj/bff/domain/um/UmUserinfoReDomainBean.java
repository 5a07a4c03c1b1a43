/*
 * JPA entity for um_userinfo rows, which UserService looks up by user code and tenant code.
 */
package cn.com.qj.bff.domain.um;

import lombok.Data;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Data
@Entity
@Table(name = "um_userinfo")
public class UmUserinfoReDomainBean {
    @Id
    private Integer userinfoId;
    private String userinfoCode;
    private String qualityQtypeName;
    private String tenantCode;
}
