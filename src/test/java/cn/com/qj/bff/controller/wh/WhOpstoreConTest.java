/*
 * Drives the stock record endpoints through MockMvc against an in-memory H2 database, with exports
 * going to target/export. call posts form parameters with the session, values reads JSON paths
 * from the reply, save posts a record and returns its id, and sheet waits for an export file.
 * JUnit creates a new instance for each test, so each test starts with an empty session.
 */
package cn.com.qj.bff.controller.wh;

import cn.com.qj.bff.core.auth.UserSession;
import com.jayway.jsonpath.JsonPath;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.FileSystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:t", "bff.export-dir=target/export"})
@AutoConfigureMockMvc
class WhOpstoreConTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    MockHttpSession session = new MockHttpSession();

    String call(String url, String... params) throws Exception {
        // Parameters come as name, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        var request = post("/web/wh/opstore/" + url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // The body is decoded as UTF-8 so Chinese messages compare correctly.
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    List<Object> values(String body, String... paths) {
        // A path with [*] yields a list, so such results nest, as in List.of(List.of("S1", "S2")).
        return Arrays.stream(paths).map(path -> JsonPath.read(body, "$." + path)).toList();
    }

    String save(String json) throws Exception {
        // Single quotes become double quotes so JSON can be written inside Java strings.
        return values(call("saveOpstoreStr.json", "whOpstoreDomainStr", json.replace('\'', '"')), "dataObj.opstoreId").get(0).toString();
    }

    Sheet sheet(String fileName) throws Exception {
        File file = new File("target/export/" + fileName + ".xlsx");
        // Exports run on a background thread, so this polls up to 100 times at 100 ms, about 10
        // seconds, before opening the file.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        return new XSSFWorkbook(file).getSheetAt(0);
    }

    @Test
    void recordJobs() throws Exception {
        // No dataState is sent, so the record starts at 0.
        String id = save("{'opstoreCode':'A1','warehouseCode':'W','whOpstoreSkuDomainList':[{'skuNo':'S1'},{'skuNo':'S2'}]}");
        assertEquals(List.of(List.of("S1", "S2")), values(call("queryOpstoreSkuPage.json", "opstoreCode", "A1"), "list[*].skuNo"));
        assertEquals("", call("queryOpstoreSkuPage.json", "opstoreCode", ""));
        call("updateOpstore.json", "opstoreId", id, "memberBcode", "M");
        // Sending a SKU list replaces S1 and S2 with S3, which takes code A1 from the record, as
        // the next check expects.
        call("updateOpstoreStr.json", "whOpstoreDomainStr", "{\"opstoreId\":" + id + ",\"whOpstoreSkuDomainList\":[{\"skuNo\":\"S3\"}]}");
        assertEquals(List.of(List.of("A1")), values(call("queryOpstoreSkuPageByYk.json", "skuNo", "S3"), "list[*].opstoreCode"));
        // The state is 0, so oldDataState 1 is refused, and the change from 0 to 1 then succeeds.
        assertEquals(List.of(false), values(call("updateOpstoreState.json", "opstoreId", id, "dataState", "2", "oldDataState", "1"), "success"));
        assertEquals(List.of(true), values(call("updateOpstoreState.json", "opstoreId", id, "dataState", "1", "oldDataState", "0"), "success"));
        // W comes from the save and M from the first update.
        assertEquals(List.of("W", "M", 1), values(call("getOpstore.json", "opstoreId", id), "warehouseCode", "memberBcode", "dataState"));
        call("deleteOpstore.json", "opstoreId", id);
        // Deleting the record should also remove its SKU rows, giving a total of 0.
        assertEquals(List.of(0), values(call("queryOpstoreSkuPageByYk.json", "opstoreCode", "A1"), "total"));
        assertEquals("", call("getOpstore.json", "opstoreId", id));
        assertEquals(List.of("null"), values(call("saveOpstoreStr.json"), "msg"));
        for (String code : List.of("E1", "E2", "E3")) {
            call("saveOpstore.json", "opstoreCode", code, "warehouseCode", code.equals("E3") ? "WX" : "WE");
        }
        // E1 and E2 match WE, so with one row per page, page 2 holds the second match and the
        // total counts both.
        String body = call("queryOpstorePage.json", "warehouseCode", "WE", "page", "2", "rows", "1");
        assertEquals(List.of(List.of("E2"), 2), values(body, "list[*].opstoreCode", "total"));
    }

    @Test
    void pagesEnrichRows() throws Exception {
        String tenant = "00000000";
        jdbc.update("insert into rs_sku(sku_id,sku_no,goods_type,member_code,tenant_code) values(1,?,?,?,?),(2,?,?,?,?)",
                "G1", "00", tenant, tenant, "G2", "01", tenant, tenant);
        jdbc.update("insert into um_userinfo(userinfo_id,userinfo_code,quality_qtype_name,tenant_code) values(1,?,?,?),(2,?,?,?)",
                "GM1", "直营店", tenant, "GM2", "加盟店", tenant);
        jdbc.update("insert into oc_contract(contract_id,contract_billcode,data_state,tenant_code) values(1,?,?,?)", "GC", 5, tenant);
        save("{'opstoreCode':'xG1','warehouseCode':'xLDC','memberBcode':'GM1','whOpstoreSkuDomainList':[{'skuNo':'G1','partsnameNumunit1':'GC'}]}");
        save("{'opstoreCode':'xG2','warehouseCode':'W','memberBcode':'GM2','whOpstoreSkuDomainList':[{'skuNo':'G2','partsnameNumunit1':'GC'}]}");
        // Arrays.asList is used where null is expected, since List.of rejects nulls. dataState 5
        // matches the inserted contract row, not the 0 that the saved SKU rows get.
        assertEquals(List.of(List.of("G2", "G1"), Arrays.asList(null, "平台"), List.of("1", "0"), Arrays.asList(null, "3"), List.of(5, 5)),
                values(call("queryOpstorePages.json", "opstoreCode", "G", "storeGoodsBtype", "1"),
                        "list[*].skuNo", "list[*].attribute", "list[*].storeFlag", "list[*].storeType", "list[*].dataState"));
    }

    @Test
    void dataStateRebuildsPageOverAllRows() throws Exception {
        // Rows a, b and c inherit the record's state 0, while d keeps its own 1.
        save("{'opstoreCode':'H1','warehouseCode':'W','whOpstoreSkuDomainList':[{'skuNo':'a'},{'skuNo':'b'},{'skuNo':'c'},{'skuNo':'d','dataState':1}]}");
        String body = call("queryOpstorePages.json", "opstoreCode", "H1", "dataState", "0", "page", "2", "rows", "2");
        // Three matching rows at two per page give two pages, and page 2 holds one row.
        assertEquals(List.of(List.of("a"), 3, 2), values(body, "list[*].skuNo", "total", "pageTools.pageCount"));
    }

    @Test
    void exportsNeedSignInAndTemplate() throws Exception {
        save("{'opstoreCode':'J1','warehouseCode':'W','whOpstoreSkuDomainList':[{'skuNo':'J-S'}]}");
        // Clears earlier exports so the existence checks below see only this test's files.
        FileSystemUtils.deleteRecursively(new File("target/export"));
        assertEquals(List.of("未登录"), values(call("opstorePagesExcel.json", "opstoreCode", "J1"), "msg"));
        assertFalse(new File("target/export/OpstoreList.xlsx").exists());
        // An empty UserSession in the session is enough for the export to run.
        session.setAttribute(UserSession.class.getName(), new UserSession());
        call("opstorePagesExcel.json", "opstoreCode", "J1");
        Sheet sheet = sheet("OpstoreList");
        // Row 0 is the header, and a last row index of 1 means exactly one data row, with J-S in
        // its fourth cell.
        assertEquals("出入库单号 J-S 1", sheet.getRow(0).getCell(0) + " " + sheet.getRow(1).getCell(3) + " " + sheet.getLastRowNum());
        // queryOpstorePages导出
        call("queryOpstorePages.json", "exportFlag", "true", "fileName", "none", "excelTemplate", "Nope");
        call("queryOpstorePages.json", "exportFlag", "true", "fileName", "mine");
        call("queryOpstorePages.json", "exportFlag", "true", "fileName", "mine2", "excelTemplate", "StockRecordExport");
        assertEquals("SKU编码", sheet("mine").getRow(0).getCell(0).toString());
        assertEquals("出入库单号", sheet("mine2").getRow(0).getCell(0).toString());
        assertFalse(new File("target/export/none.xlsx").exists());
    }
}
