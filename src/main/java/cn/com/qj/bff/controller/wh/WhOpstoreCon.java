/*
 * Spring MVC controller that serves JSON endpoints under /web/wh/opstore for stock in/out records
 * and their SKU lines. Most handlers reject a null or blank argument by logging an error and
 * returning an error bean or null, and otherwise hand off to the inherited *Main or *Com helpers.
 * queryOpstorePages differs in two ways. It either calls exportExcelAsy and returns null, or
 * queries SKU flow rows through WhOpstoreService and enriches each row using the SKU, user and
 * contract services. When the request carries dataState, it also filters the rows and rebuilds the
 * paging in memory. opstorePagesExcel runs the same export but needs a user session first.
 */
package cn.com.qj.bff.controller.wh;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.oc.OcContractReDomain;
import cn.com.qj.bff.domain.rs.RsSkuReDomain;
import cn.com.qj.bff.domain.um.UmUserinfoReDomainBean;
import cn.com.qj.bff.domain.wh.WhOpstoreDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreReDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreSkuReDomain;
import cn.com.qj.bff.service.oc.OcContractService;
import cn.com.qj.bff.service.rs.RsSkuService;
import cn.com.qj.bff.service.sg.SgSendgoodsService;
import cn.com.qj.bff.service.um.UserService;
import cn.com.qj.bff.service.wh.WhOpstoreService;

import com.google.common.collect.Maps;
import com.yqbsoft.laser.service.suppercore.transformer.SupPageTools;
import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.EmptyUtil;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.ListUtil;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 库存出入库记录Controller (wh,opstore,wh_opstore)
 */
@Controller
@RequestMapping(value = "/web/wh/opstore", name = "库存出入库记录")
public class WhOpstoreCon extends WhOpstoreComCon {


    /**
     * Prefix for every logger key here, giving keys such as wh.opstore.con.saveOpstore.
     */
    private static String CODE = "wh.opstore.con";
    @Autowired
    private WhOpstoreService whOpstoreService;
    @Autowired
    protected RsSkuService rsSkuService;
    @Autowired
    protected OcContractService ocContractService;
    @Autowired
    protected SgSendgoodsService sgSendgoodsService;
    @Autowired
    private UserService userService;

    @Override
    protected String getContext() {
        return "opstore";
    }

    /**
     * 保存数据
     */
    @RequestMapping(value = "saveOpstore.json", name = "增加库存出入库记录")
    @ResponseBody
    public HtmlJsonReBean saveOpstore(HttpServletRequest request, WhOpstoreDomain whOpstoreDomain) {
        if (null == whOpstoreDomain) {
            logger.error(CODE + ".saveOpstore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return saveOpstoreMain(request, whOpstoreDomain);
    }

    /**
     * 保存数据(字符串)
     */
    @RequestMapping(value = "saveOpstoreStr.json", name = "增加库存出入库记录(支持字表)")
    @ResponseBody
    public HtmlJsonReBean saveOpstoreStr(HttpServletRequest request, String whOpstoreDomainStr) {
        if (StringUtils.isBlank(whOpstoreDomainStr)) {
            logger.error(CODE + ".saveOpstoreStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return saveOpstoreStrMain(request, whOpstoreDomainStr);
    }

    /**
     * 保存数据(字符串)
     * 手动支持字表的修改
     */
    @RequestMapping(value = "updateOpstoreStr.json", name = "更新库存出入库记录(支持字表)")
    @ResponseBody
    public HtmlJsonReBean updateOpstoreStr(HttpServletRequest request, String whOpstoreDomainStr) {
        if (StringUtils.isBlank(whOpstoreDomainStr)) {
            logger.error(CODE + ".updateOpstoreStr", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return updateOpstoreStrMain(request, whOpstoreDomainStr);
    }

    /**
     * 获取信息
     */
    @RequestMapping(value = "getOpstore.json", name = "获取库存出入库记录信息")
    @ResponseBody
    public WhOpstoreReDomain getOpstore(Integer opstoreId) {
        // A missing id makes this handler return null instead of an error bean.
        if (StringUtils.isBlank(opstoreId)) {
            logger.error(CODE + ".getOpstore", "param is null");
            return null;
        }
        return getOpstoreMain(opstoreId);
    }


    /**
     * 更新数据
     */
    @RequestMapping(value = "updateOpstore.json", name = "更新库存出入库记录")
    @ResponseBody
    public HtmlJsonReBean updateOpstore(HttpServletRequest request, WhOpstoreDomain whOpstoreDomain) {
        if (null == whOpstoreDomain) {
            logger.error(CODE + ".updateOpstore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return updateOpstoreMain(request, whOpstoreDomain);
    }

    /**
     * 删除数据
     */
    @RequestMapping(value = "deleteOpstore.json", name = "删除库存出入库记录")
    @ResponseBody
    public HtmlJsonReBean deleteOpstore(Integer opstoreId) {
        if (StringUtils.isBlank(opstoreId)) {
            logger.error(CODE + ".deleteOpstore", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return deleteOpstoreMain(opstoreId);
    }

    /**
     * 数据查询分页列表
     */
    @RequestMapping(value = "queryOpstorePage.json", name = "查询库存出入库记录分页列表")
    @ResponseBody
    public SupQueryResult<WhOpstoreReDomain> queryOpstorePage(HttpServletRequest request) {

        return queryOpstorePageCom(request, null);
    }

    /**
     * 更新状态
     */
    @RequestMapping(value = "updateOpstoreState.json", name = "更新库存出入库记录状态")
    @ResponseBody
    public HtmlJsonReBean updateOpstoreState(String opstoreId, Integer dataState, Integer oldDataState) {
        if (StringUtils.isBlank(opstoreId)) {
            logger.error(CODE + ".updateOpstoreState", "param is null");
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE,"null");
        }
        return updateOpstoreStateMain(opstoreId, dataState, oldDataState);
    }

    /**
     * 数据查询分页列表
     */
    @RequestMapping(value = "queryOpstoreSkuPage.json", name = "查询库存出入库SKU记录分页列表")
    @ResponseBody
    public SupQueryResult<WhOpstoreSkuReDomain> queryOpstoreSkuPage(HttpServletRequest request, String opstoreCode) {
        // opstoreCode is only checked for blankness here; the call below receives nothing but the
        // request.
        if (StringUtils.isBlank(opstoreCode)) {
            return null;
        }
        return queryOpstoreSkuPage(request);
    }

    /**
     * 数据查询分页列表
     */
    @RequestMapping(value = "queryOpstoreSkuPageByYk.json", name = "查询库存出入库SKU记录分页列表")
    @ResponseBody
    public SupQueryResult<WhOpstoreSkuReDomain> queryOpstoreSkuPageByYk(HttpServletRequest request) {
        // Same query as queryOpstoreSkuPage, but with no opstoreCode requirement.
        return queryOpstoreSkuPage(request);
    }

    /**
     * 库存流水SKU列表查询分页列表
     */
    @RequestMapping(value = "queryOpstorePages.json", name = "查询库存流水分页列表")
    @ResponseBody
    public SupQueryResult<WhOpstoreSkuReDomain> queryOpstorePages(HttpServletRequest request) {
        Map<String, Object> param = assemMapParam(request);
        if (null != param) {
            // Every non-null parameter map gets the order and fuzzy flags, whether it goes on to
            // export or to the query.
            param.put("order", true);
            param.put("fuzzy", true);
        }
        // Boolean.valueOf is true only for "true" in any letter case, so exportFlag=TRUE exports
        // while "yes", or no flag at all, runs the query.
        String exportFlag = null != param &&  null != param.get("exportFlag") ? (String) param.get("exportFlag") : "false";
        Boolean flag = Boolean.valueOf(exportFlag);
        String fileName = "OpstoreList";
        if (flag) {
            getUserSession(request);
            // A blank template defaults to TurnoverWarshouseExport; otherwise the template the
            // caller gave is kept.
            if (EmptyUtil.isEmpty(param.get("excelTemplate"))){
                param.put("excelTemplate","TurnoverWarshouseExport");
            }else {
                param.put("excelTemplate",param.get("excelTemplate"));
            }
            if (!EmptyUtil.isEmpty(param.get("fileName"))) {
                fileName = param.get("fileName").toString();
            }
            logger.error(CODE + ".StoreSkuExcel.param", param.toString() + "====" + fileName);
            // Export is handed off with the service query name and no rows are returned to the
            // caller.
            exportExcelAsy(param, request, fileName, "wh.WhOpstore.queryOpstoreSkuPage");

            return null;
        }

        // dataState is taken out of the map so the service does not filter on it; Integer.parseInt
        // throws NumberFormatException for a non-numeric value.
        Integer state = null;
        if (null != param.get("dataState")){
             state = Integer.parseInt(param.get("dataState").toString());
            param.remove("dataState");
        }
        // With dataState the service gets no page and rows: the page is rebuilt below from all matching rows.
        SupQueryResult<WhOpstoreSkuReDomain> whOpstoreSkuReDomainSupQueryResult = whOpstoreService.queryOpstoreSkuPage(null == state ? param : Maps.filterKeys(param, key -> !"page".equals(key) && !"rows".equals(key)));
        if (ListUtil.isNotEmpty(whOpstoreSkuReDomainSupQueryResult.getList())){
            // One map is reused for every row: tenant and member codes come from the request once,
            // and skuNo is overwritten on each pass.
            Map<String,Object> map = new HashMap<>();
            map.put("tenantCode",getTenantCode(request));
            map.put("memberCode",getTeananMemberCode(request));
            for (WhOpstoreSkuReDomain whStoreSkuReDomain : whOpstoreSkuReDomainSupQueryResult.getList()) {
                map.put("skuNo",whStoreSkuReDomain.getSkuNo());
                SupQueryResult<RsSkuReDomain> rsSkuReDomainSupQueryResult = rsSkuService.querySkuPage(map);
                if (ListUtil.isNotEmpty(rsSkuReDomainSupQueryResult.getList())){
                    // Only the first SKU match decides the attribute; goodsType "00" marks the row
                    // 平台, and any other value leaves the attribute unchanged.
                    RsSkuReDomain rsSkuReDomain = rsSkuReDomainSupQueryResult.getList().get(0);
                    if (StringUtils.isNotBlank(rsSkuReDomain.getGoodsType())&& "00".equals(rsSkuReDomain.getGoodsType())){
                        // 平台商品
                        whStoreSkuReDomain.setAttribute("平台");
                    }
                }
                // 查询用户资质，判断是否直营店
                UmUserinfoReDomainBean userinfo = userService.getUserinfoByCode(whStoreSkuReDomain.getMemberBcode(), whStoreSkuReDomain.getTenantCode());
                // storeFlag becomes "0" when the qualification name contains 直营店 and "1"
                // otherwise; it stays unset when no user info is found.
                if (null != userinfo) {
                    if (StringUtils.isNotBlank(userinfo.getQualityQtypeName()) && userinfo.getQualityQtypeName().contains("直营店")){
                        // 直营店
                        whStoreSkuReDomain.setStoreFlag("0");
                    }else {
                        whStoreSkuReDomain.setStoreFlag("1");
                    }
                }
                // 仓库编码含有LDC时，仓库类型为3
                if (whStoreSkuReDomain.getWarehouseCode().contains("LDC")){
                    whStoreSkuReDomain.setStoreType("3");
                }
                // The contract lookup runs only for a non-empty storeGoodsBtype. It uses
                // partsnameNumunit1 as the contract bill code and overwrites the row's dataState
                // with the contract's state, which is what the dataState filter below compares.
                if (null != param.get("storeGoodsBtype") && !"".equals(param.get("storeGoodsBtype"))){
                    Map<String, Object> conMap = Maps.newHashMap();
                    conMap.put("contractBillcode", whStoreSkuReDomain.getPartsnameNumunit1());
                    conMap.put("tenantCode", whStoreSkuReDomain.getTenantCode());
                    OcContractReDomain contractByCode = ocContractService.getContractByCode(conMap);
                    whStoreSkuReDomain.setDataState(contractByCode.getDataState());
                }
            }
            // Runs only when the request carried dataState. All matching rows, enriched above, are
            // filtered by that state and the page metadata is rebuilt from the filtered list.
            // For example, 23 matching rows with rows=10 gives 3 pages.
            if (null != state){
                // 重置分页
                String page = (String) param.get("page");
                // page and rows are read as strings from the request map and parsed, so both must
                // be present and numeric here.
                Integer pageNo = Integer.valueOf(page);
                String rows = (String) param.get("rows");
                Integer pageSize = Integer.valueOf(rows);
                // state is assigned twice above, so it is not effectively final; this copy lets
                // the lambda below use it.
                Integer finalState = state;
                // 根据合同状态进行筛选
                List<WhOpstoreSkuReDomain> collect = whOpstoreSkuReDomainSupQueryResult.getList().stream().filter(sku -> sku.getDataState().equals(finalState)).collect(Collectors.toList());
                logger.error(CODE + "queryOpstorePages.collect", JsonUtil.buildNormalBinder().toJson(collect));
                // 总记录数
                Integer total = collect.size();
                // 总页数
                Integer pageSum = total % pageSize == 0 ? (total / pageSize) : (total / pageSize) + 1;
                SupPageTools supPageTools = new SupPageTools();
                supPageTools.setRecordCount(total);
                supPageTools.setPageCount(pageSum);
                supPageTools.setPageNo(pageNo);
                supPageTools.setPageSize(pageSize);
                logger.error(CODE + "queryOpstorePages.supPageTools", JsonUtil.buildNormalBinder().toJson(supPageTools));
                // Skips (pageNo - 1) * pageSize rows and keeps at most pageSize. With pageNo 3 and
                // size 10, rows 21 to 30 are kept, and a page past the end yields an empty list.
                List<WhOpstoreSkuReDomain> whOpstoreSkuReDomains = collect.stream().skip((pageNo - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
                logger.error(CODE + "queryOpstorePages.whOpstoreSkuReDomains", JsonUtil.buildNormalBinder().toJson(whOpstoreSkuReDomains));
                // Page tools, rows, total and list are all replaced, so the client sees the
                // filtered count and slice rather than the service's unfiltered figures.
                whOpstoreSkuReDomainSupQueryResult.setPageTools(supPageTools);
                whOpstoreSkuReDomainSupQueryResult.setRows(whOpstoreSkuReDomains);
                whOpstoreSkuReDomainSupQueryResult.setTotal(total);
                whOpstoreSkuReDomainSupQueryResult.setList(whOpstoreSkuReDomains);
                logger.error(CODE + "queryOpstorePages.whOpstoreSkuReDomainSupQueryResult", JsonUtil.buildNormalBinder().toJson(whOpstoreSkuReDomainSupQueryResult));
            }

        }

        // Returns the service result, with its rows enriched in place and, when dataState was
        // given, re-paged.
        return whOpstoreSkuReDomainSupQueryResult;
    }

    /**
     * 库存流水导出
     */
    @RequestMapping(value = "opstorePagesExcel.json", name = "库存流水导出")
    @ResponseBody
    public HtmlJsonReBean opstorePagesExcel(HttpServletRequest request) {
        // Unlike queryOpstorePages, this handler does no query and always takes the export path
        // once a session exists.
        Map<String, Object> param = assemMapParam(request);
        String fileName = "OpstoreList";
        if (null != param) {
            param.put("order", true);
            param.put("fuzzy", true);
            UserSession us = getUserSession(request);
            // Without a session it returns the 未登录 message before anything is exported.
            if (null == us){
                return  new HtmlJsonReBean("未登录");
            }
            // A blank template defaults to StockRecordExport; a given template is kept, and the
            // file name is OpstoreList either way.
            if (EmptyUtil.isEmpty(param.get("excelTemplate"))) {
                param.put("excelTemplate", "StockRecordExport");
                fileName = "OpstoreList";
            }
        }
        logger.error(CODE + ".StoreSkuExcel.param", param.toString() + "====" + fileName);
        // Uses the same query name as the export branch of queryOpstorePages, with only the
        // default template differing.
        exportExcelAsy(param, request, fileName, "wh.WhOpstore.queryOpstoreSkuPage");

        // A default bean is returned right after the export call, with no export data in it.
        return new HtmlJsonReBean();
    }
}
