// Stand-in for the outside paging bean.
package com.yqbsoft.laser.service.suppercore.transformer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SupPageTools {
    private int recordCount;
    private int pageCount;
    private int pageNo;
    private int pageSize;
}
