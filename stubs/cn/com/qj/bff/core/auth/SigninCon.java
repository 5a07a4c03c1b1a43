// Stand-in for the sign-in service, no password.
package cn.com.qj.bff.core.auth;

import cn.com.qj.bff.core.bean.HtmlJsonReBean;
import com.yqbsoft.laser.service.tool.util.StringUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SigninCon {

    @PostMapping("/web/signin.json")
    @ResponseBody
    public HtmlJsonReBean signin(HttpServletRequest request, String userCode) {
        if (StringUtils.isBlank(userCode)) {
            return new HtmlJsonReBean(HtmlJsonReBean.ERRORCODE, "userCode is null");
        }
        UserSession userSession = new UserSession();
        userSession.setUserCode(userCode);
        request.getSession().setAttribute(UserSession.class.getName(), userSession);
        return new HtmlJsonReBean();
    }
}
