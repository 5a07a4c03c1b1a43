/*
 * Keeps a stock record and its SKU rows together: saves and updates copy record fields into each
 * row and tie it to the record's opstoreCode, and deletes remove the rows before the record.
 * Class-level @Transactional runs each public method in one transaction, so edits to loaded
 * entities are written at commit without a save call.
 */
package cn.com.qj.bff.service.wh;

import cn.com.qj.bff.domain.wh.WhOpstoreDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreReDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreSkuReDomain;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import lombok.SneakyThrows;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static cn.com.qj.bff.service.PageQuery.MAPPER;
import static cn.com.qj.bff.service.PageQuery.queryPage;

@Service
@Transactional
public class WhOpstoreService {
    @Autowired
    private WhOpstoreRepository whOpstoreRepository;
    @Autowired
    private WhOpstoreSkuRepository whOpstoreSkuRepository;

    public WhOpstoreReDomain saveOpstore(WhOpstoreDomain whOpstoreDomain) {
        // A record saved without a state starts at 0, which updateOpstoreState then expects as
        // oldDataState.
        if (null == whOpstoreDomain.getDataState()) {
            whOpstoreDomain.setDataState(0);
        }
        // The request type is a mapped superclass, not an entity, so it is copied through Jackson
        // into WhOpstoreReDomain before save assigns the identity id.
        WhOpstoreReDomain whOpstoreReDomain = whOpstoreRepository.save(MAPPER.convertValue(whOpstoreDomain, WhOpstoreReDomain.class));
        saveOpstoreSku(whOpstoreReDomain, whOpstoreDomain.getWhOpstoreSkuDomainList());
        return whOpstoreReDomain;
    }

    // 未传的字段保持原值, 传了SKU行时替换原有行
    @SneakyThrows
    public WhOpstoreReDomain updateOpstore(WhOpstoreDomain whOpstoreDomain) {
        WhOpstoreReDomain whOpstoreReDomain = getOpstore(whOpstoreDomain.getOpstoreId());
        if (null == whOpstoreReDomain) {
            return null;
        }
        List<WhOpstoreSkuReDomain> skuList = whOpstoreDomain.getWhOpstoreSkuDomainList();
        if (null != skuList) {
            // A SKU list in the request, even an empty one, replaces all rows. The delete runs
            // before updateValue so it uses the stored opstoreCode even when the request changes
            // it.
            whOpstoreSkuRepository.deleteByOpstoreCode(whOpstoreReDomain.getOpstoreCode());
        }
        // updateValue writes only the non-null request fields onto the loaded entity.
        MAPPER.updateValue(whOpstoreReDomain, whOpstoreDomain);
        saveOpstoreSku(whOpstoreReDomain, skuList);
        return whOpstoreReDomain;
    }

    private void saveOpstoreSku(WhOpstoreReDomain whOpstoreReDomain, List<WhOpstoreSkuReDomain> skuList) {
        if (null != skuList) {
            // The saved rows, with their generated ids, replace the transient list so the response
            // shows them.
            whOpstoreReDomain.setWhOpstoreSkuDomainList(skuList.stream().map(sku -> {
                // 行未给的字段取自记录
                Map<String, Object> row = MAPPER.convertValue(whOpstoreReDomain, Map.class);
                row.putAll(MAPPER.convertValue(sku, Map.class));
                row.put("opstoreCode", whOpstoreReDomain.getOpstoreCode());
                return whOpstoreSkuRepository.save(MAPPER.convertValue(row, WhOpstoreSkuReDomain.class));
            }).collect(Collectors.toList()));
        }
    }

    public WhOpstoreReDomain getOpstore(Integer opstoreId) {
        // Checks for null first because findById rejects a null id.
        return null == opstoreId ? null : whOpstoreRepository.findById(opstoreId).orElse(null);
    }

    public boolean deleteOpstore(Integer opstoreId) {
        WhOpstoreReDomain whOpstoreReDomain = getOpstore(opstoreId);
        if (null == whOpstoreReDomain) {
            return false;
        }
        whOpstoreSkuRepository.deleteByOpstoreCode(whOpstoreReDomain.getOpstoreCode());
        whOpstoreRepository.delete(whOpstoreReDomain);
        return true;
    }

    // 当前状态不是oldDataState时拒绝
    public boolean updateOpstoreState(Integer opstoreId, Integer dataState, Integer oldDataState) {
        WhOpstoreReDomain whOpstoreReDomain = getOpstore(opstoreId);
        // Example: state 0 with oldDataState 1 returns false and changes nothing; Objects.equals
        // lets null match null.
        if (null == whOpstoreReDomain || !Objects.equals(whOpstoreReDomain.getDataState(), oldDataState)) {
            return false;
        }
        whOpstoreReDomain.setDataState(dataState);
        return true;
    }

    public SupQueryResult<WhOpstoreReDomain> queryOpstorePage(Map<String, Object> param) {
        return queryPage(whOpstoreRepository, WhOpstoreReDomain.class, param, "opstoreId");
    }

    public SupQueryResult<WhOpstoreSkuReDomain> queryOpstoreSkuPage(Map<String, Object> param) {
        return queryPage(whOpstoreSkuRepository, WhOpstoreSkuReDomain.class, param, "opstoreSkuId");
    }
}
