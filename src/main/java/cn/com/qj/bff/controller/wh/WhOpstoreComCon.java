/*
 * Shared base for stock record controllers: it stamps the configured tenant code onto query maps
 * and saved records, delegates each operation to WhOpstoreService, and turns a null or false
 * result into an HtmlJsonReBean carrying an error message. Exports look up a service bean and
 * method by name, run the query on a new thread and write an xlsx file into the export directory,
 * so the caller returns before the file exists.
 */
package cn.com.qj.bff.controller.wh;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import cn.com.qj.bff.domain.wh.WhOpstoreDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreReDomain;
import cn.com.qj.bff.domain.wh.WhOpstoreSkuReDomain;
import cn.com.qj.bff.service.wh.WhOpstoreService;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;
import com.yqbsoft.laser.service.tool.util.JsonUtil;
import com.yqbsoft.laser.service.tool.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

// 库存出入库记录Controller公共部分
public abstract class WhOpstoreComCon {

    protected LogUtil logger = new LogUtil(getClass());
    @Autowired
    private WhOpstoreService whOpstoreService;
    @Autowired
    private ApplicationContext applicationContext;
    @Value("${bff.tenant-code}")
    private String tenantCode;
    @Value("${bff.tenant-member-code}")
    private String tenantMemberCode;
    @Value("${bff.export-dir}")
    private String exportDir;

    /**
     * Names the subclass in export error log entries.
     */
    protected abstract String getContext();

    protected UserSession getUserSession(HttpServletRequest request) {
        // getSession() creates a session when none exists; the result stays null until a
        // UserSession is stored under its class name.
        return (UserSession) request.getSession().getAttribute(UserSession.class.getName());
    }

    // 请求参数加租户编码
    protected Map<String, Object> assemMapParam(HttpServletRequest request) {
        Map<String, Object> param = new HashMap<>();
        // Only the first value of a repeated parameter is kept, and tenantCode is put afterwards
        // so any client-sent value is overwritten.
        request.getParameterMap().forEach((key, values) -> param.put(key, values[0]));
        param.put("tenantCode", getTenantCode(request));
        return param;
    }

    protected String getTenantCode(HttpServletRequest request) {
        // The request is ignored, so every call returns the configured bff.tenant-code.
        return tenantCode;
    }

    protected String getTeananMemberCode(HttpServletRequest request) {
        return tenantMemberCode;
    }

    protected HtmlJsonReBean saveOpstoreMain(HttpServletRequest request, WhOpstoreDomain whOpstoreDomain) {
        // Overwrites any tenant code in the body before the service saves it.
        whOpstoreDomain.setTenantCode(getTenantCode(request));
        return new HtmlJsonReBean().setDataObj(whOpstoreService.saveOpstore(whOpstoreDomain));
    }

    protected HtmlJsonReBean saveOpstoreStrMain(HttpServletRequest request, String whOpstoreDomainStr) {
        return saveOpstoreMain(request, JsonUtil.buildNormalBinder().getJsonToObject(whOpstoreDomainStr, WhOpstoreDomain.class));
    }

    protected HtmlJsonReBean updateOpstoreStrMain(HttpServletRequest request, String whOpstoreDomainStr) {
        return updateOpstoreMain(request, JsonUtil.buildNormalBinder().getJsonToObject(whOpstoreDomainStr, WhOpstoreDomain.class));
    }

    protected WhOpstoreReDomain getOpstoreMain(Integer opstoreId) {
        return whOpstoreService.getOpstore(opstoreId);
    }

    protected HtmlJsonReBean updateOpstoreMain(HttpServletRequest request, WhOpstoreDomain whOpstoreDomain) {
        WhOpstoreReDomain whOpstoreReDomain = whOpstoreService.updateOpstore(whOpstoreDomain);
        // A null result means no record has that id, and a missing id counts the same way.
        return null == whOpstoreReDomain ? new HtmlJsonReBean("not found") : new HtmlJsonReBean().setDataObj(whOpstoreReDomain);
    }

    protected HtmlJsonReBean deleteOpstoreMain(Integer opstoreId) {
        return whOpstoreService.deleteOpstore(opstoreId) ? new HtmlJsonReBean() : new HtmlJsonReBean("not found");
    }

    protected SupQueryResult<WhOpstoreReDomain> queryOpstorePageCom(HttpServletRequest request, Map<String, Object> ps) {
        return whOpstoreService.queryOpstorePage(assemMapParam(request));
    }

    protected HtmlJsonReBean updateOpstoreStateMain(String opstoreId, Integer dataState, Integer oldDataState) {
        // A non-numeric opstoreId throws NumberFormatException, while false covers both a missing
        // record and a state that differs from oldDataState.
        return whOpstoreService.updateOpstoreState(Integer.valueOf(opstoreId), dataState, oldDataState)
                ? new HtmlJsonReBean() : new HtmlJsonReBean("state is not oldDataState");
    }

    protected SupQueryResult<WhOpstoreSkuReDomain> queryOpstoreSkuPage(HttpServletRequest request) {
        return whOpstoreService.queryOpstoreSkuPage(assemMapParam(request));
    }

    // 后台导出Excel: apiCode(系统.服务.方法)给出数据, excelTemplate给出列
    protected void exportExcelAsy(Map<String, Object> param, HttpServletRequest request, String fileName, String apiCode) {
        // Example: apiCode x.WhOpstore.queryOpstorePage resolves the bean whOpstoreService and
        // calls its queryOpstorePage(Map). Fewer than three segments or an unknown bean throws
        // here, on the request thread.
        String[] api = apiCode.split("\\.");
        Object service = applicationContext.getBean(StringUtils.uncapitalize(api[1]) + "Service");
        // The template is read only on the worker thread, so a missing one is just logged there
        // and no file is written.
        ClassPathResource template = new ClassPathResource("excel/" + param.get("excelTemplate") + ".txt");
        // param is read again on the new thread, so callers must not change it after this call.
        new Thread(() -> {
            try (Workbook workbook = new XSSFWorkbook()) {
                // 字段,标题 成对
                String[] columns = StreamUtils.copyToString(template.getInputStream(), StandardCharsets.UTF_8).split("[\n,]");
                SupQueryResult<?> result = (SupQueryResult<?>) service.getClass().getMethod(api[2], Map.class).invoke(service, param);
                Sheet sheet = workbook.createSheet();
                Row head = sheet.createRow(0);
                for (int i = 0; i < columns.length / 2; i++) {
                    head.createCell(i).setCellValue(columns[2 * i + 1]);
                }
                for (Object data : result.getList()) {
                    // The header makes getLastRowNum() 0, so the first data row lands at index 1.
                    Row row = sheet.createRow(sheet.getLastRowNum() + 1);
                    BeanWrapperImpl bean = new BeanWrapperImpl(data);
                    for (int i = 0; i < columns.length / 2; i++) {
                        // An unknown field name throws and ends the export with only a log entry.
                        // Null values become empty cells, and every other value is written as
                        // text.
                        Object value = bean.getPropertyValue(columns[2 * i]);
                        row.createCell(i).setCellValue(null == value ? "" : value.toString());
                    }
                }
                // 写完再改名, 文件出现时即完整
                new File(exportDir).mkdirs();
                // The temp file is created inside exportDir so the rename stays within one
                // directory.
                File temp = File.createTempFile("export", ".tmp", new File(exportDir));
                try (OutputStream out = new FileOutputStream(temp)) {
                    workbook.write(out);
                }
                temp.renameTo(new File(exportDir, fileName + ".xlsx"));
            } catch (Exception e) {
                // The caller has already returned, so failures reach only the log.
                logger.error(getContext() + ".exportExcelAsy", e.toString());
            }
        }).start();
    }
}
