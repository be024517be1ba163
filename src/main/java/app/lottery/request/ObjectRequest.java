package app.lottery.request;

import app.net.ResponseListener;

import java.util.HashMap;

/**
 * 单个模块的抽象数据请求，也是最单一的一层抽象
 */
public interface ObjectRequest<T> {
    /**
     *
     * @param param 请求参数表
     * @param clazz 请求Bean类
     * @param l 请求回调接口
     */
    void fetch(HashMap<String,Object> param, Class<T> clazz, ResponseListener<T> l);
}
