/*
 * Session object holding the signed-in user's code, stored under its class name.
 */
package cn.com.qj.bff.core.auth;

import lombok.Data;

// 登录用户会话
@Data
public class UserSession {
    private String userCode;
}
