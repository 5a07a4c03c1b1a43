// Stand-in for the outside page result.
package com.yqbsoft.laser.service.suppercore.transformer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SupQueryResult<T> {
    private List<T> list;
    private List<T> rows;
    private long total;
    private SupPageTools pageTools;
}
