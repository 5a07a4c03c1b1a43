/*
 * Response wrapper that means success when built with no arguments, while either error constructor
 * sets success to false. Chained setters let callers write new HtmlJsonReBean().setDataObj(x).
 */
package cn.com.qj.bff.core.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

// 接口返回结果
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class HtmlJsonReBean {
    public static final String ERRORCODE = "error";
    private boolean success = true;
    private String errorCode;
    private String msg;
    private Object dataObj;

    public HtmlJsonReBean(String errorCode, String msg) {
        this.success = false;
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public HtmlJsonReBean(String msg) {
        this(ERRORCODE, msg);
    }
}
