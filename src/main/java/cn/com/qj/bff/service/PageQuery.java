/*
 * Turns a parameter map into a probe entity and runs it through a QueryByExampleExecutor, then
 * repackages the Spring Data page as a SupQueryResult with page tools. Each repository passes its
 * own id property for ordering.
 */
package cn.com.qj.bff.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;
import com.yqbsoft.laser.service.suppercore.transformer.SupPageTools;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.StringUtils;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.repository.query.QueryByExampleExecutor;

import java.util.Map;

import static org.springframework.data.domain.ExampleMatcher.StringMatcher.CONTAINING;
import static org.springframework.data.domain.ExampleMatcher.StringMatcher.EXACT;

// 分页查询: 与字段同名的参数作条件(fuzzy时字符串按包含), order按id倒序, page/rows分页, 无rows时返回全部
public class PageQuery {

    /**
     * Skipping nulls on write lets entity-to-map copies and updateValue leave existing values
     * alone. Ignoring unknown properties lets keys such as page, rows, fuzzy and order pass
     * through convertValue without failing.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> SupQueryResult<T> queryPage(QueryByExampleExecutor<T> repository, Class<T> cls, Map<String, Object> param, String idName) {
        // An empty form field is dropped here, so it adds no condition; the matcher also ignores
        // any property left null in the probe.
        Map<String, Object> map = Maps.filterValues(param, StringUtils::isNotBlank);
        // An absent fuzzy key becomes "null", so matching stays exact.
        ExampleMatcher matcher = ExampleMatcher.matching().withStringMatcher("true".equals(String.valueOf(map.get("fuzzy"))) ? CONTAINING : EXACT);
        Sort sort = "true".equals(String.valueOf(map.get("order"))) ? Sort.by(Sort.Direction.DESC, idName) : Sort.unsorted();
        boolean paged = map.containsKey("rows");
        // Without rows, one page of Integer.MAX_VALUE holds every match, and rows=10 with no page
        // gives index 0. A page or rows of 0 makes PageRequest.of throw.
        int pageNo = paged ? Integer.parseInt(map.getOrDefault("page", 1).toString()) : 1;
        int pageSize = paged ? Integer.parseInt(map.get("rows").toString()) : Integer.MAX_VALUE;
        Page<T> page = repository.findAll(Example.of(MAPPER.convertValue(map, cls), matcher), PageRequest.of(pageNo - 1, pageSize, sort));
        SupPageTools pageTools = new SupPageTools((int) page.getTotalElements(), page.getTotalPages(), pageNo, pageSize);
        return new SupQueryResult<>(page.getContent(), page.getContent(), page.getTotalElements(), pageTools);
    }
}
