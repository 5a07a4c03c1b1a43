package cn.com.qj.bff.service.sg;

import org.springframework.stereotype.Service;

// 发货服务(本服务未调用)
@Service
public class SgSendgoodsService {
}
