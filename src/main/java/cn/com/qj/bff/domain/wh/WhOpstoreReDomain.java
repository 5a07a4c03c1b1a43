/*
 * Persisted wh_opstore entity that inherits every field, including the transient SKU list.
 */
package cn.com.qj.bff.domain.wh;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "wh_opstore")
public class WhOpstoreReDomain extends WhOpstoreDomain {
}
