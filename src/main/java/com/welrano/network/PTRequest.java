package com.welrano.network;

import java.util.HashMap;
import java.util.Map;

/***
 * 网络请求封装类 <br>
 * 
 * 
 * 用于 获取{@link PTResponse#onResponse(PTResult) 网络返回数据}
 * 
 * 
 */
public class PTRequest 
{
    /** _pt_网络请求url */
    protected String               requestAddress;
    /** _pt_网络请求参数 */
    protected Map<String, String>  paramMap;
    /** _pt_请求方式  GET or POST*/                    
    protected String               requestMethod;
    /** _pt_网络请求响应 */
    protected PTResponse           response;
    
    /** _pt_网络请求状态-- 是否被中断*/
    protected volatile boolean     interrupted = false;
    /** 网络请求状态-- 是否已结束*/
    protected volatile boolean     finished = false;
    /** 网络请求状态-- 是否处理中*/
    protected volatile boolean     processing = false;  //是否在处理任务中 
    
    
    /**
     * Default method is POST, so GET must be set explicitly. The param map is a HashMap, so the
     * order of encoded params is unspecified.
     */
    public PTRequest()
    {
    	paramMap = new HashMap<String, String>();
    	requestMethod = PTRequestMethod.POST;  //默认POST
    }
    
    /***
     * 请求网络请求
     */
    public void connect()
    {
        // Each call obtains a new client from the factory; the state flags are not reset here, so
        // call reset() before reusing the request.
        PTNetworkClientFactory.newClient().connect(this);
    }
    
    /***
     * 设置请求地址
     * @param requestAddress 
     * @return
     */
    public PTRequest setRequestAddress(String requestAddress)
    {
        this.requestAddress = requestAddress;
        return this;
    }
    /***
     * 添加一个请求参数
     * @param key    参数名称
     * @param value  参数值
     * @return
     */
    public PTRequest addParam(String key, String value)
    {
        // Putting an existing key replaces its earlier value.
        this.paramMap.put(key, value);
        return this;
    }
    /***
     * 添加请求参数
     * @param paramterMap 请求参数Map
     * @return
     */
    public PTRequest addParamAll(Map<String, String> paramterMap)
    {
        this.paramMap.putAll(paramterMap);
        return this;
    }
    /***
     * 设置响应
     * @param listener 响应
     * @return
     */
    public PTRequest setResponse(PTResponse listener)
    {
        this.response = listener;
        return this;
    }
    /***
     * 设置请求方式  GET or POST
     * @param method  GET or POST
     * @return
     */
    public PTRequest setRequestMethod(String method)
    {
    	// Clients treat any value other than POST as GET; the network client may also rewrite this
    	// to GET on a retry.
    	this.requestMethod = method;
    	return this;
    }
    
    /***
     * 判断 网络请求是否被中断 
     * @return
     */
    public boolean isInterrupted()
    {
    	return this.interrupted;
    }
    
    /***
     * 判断 网络请求是否已结束
     * @return
     */
    public boolean isFinished()
    {
        return this.finished;
    }
    
    /***
     * 判断 网络请求是否正在处理中
     * @return
     */
    public boolean isProcessing()
    {
        return this.processing;
    }
    
    /***
     * 返回请求方式
     * @return
     */
    public String  getRequestMethod()
    {
    	return this.requestMethod;
    }
    
    /***
     * 返回请求地址 URL
     * @return
     */
    public String getRequestAddress()
    {
        return requestAddress;
    }

    /***
     * 返回请求参数
     * @return
     */
    public Map<String, String> getParamMap()
    {
        return paramMap;
    }
   
    /***
     * 返回请求响应
     * @return
     */
    public PTResponse getResponse()
    {
        return response;
    }

    /***
     * 重置 请求状态
     */
    public void reset()
    {
        interrupted  =  false;
        finished     =  false;
        processing   =  false;
    }
    
    /***
     * 中断请求
     */
    public void interrupt()
    {
        // Only sets the flag; the client checks it at set points, so an in-flight read is not
        // aborted, and an interrupted request gets no callback.
        this.interrupted = true;
    }
    /***
     * 网络请求开始时
     */
    protected void onConnectStart()
    {
        this.processing = true;
    }
    /***
     * 网络请求结束时
     */
    protected void onConnectStop()
    {
        // finished stays true until reset(), even if interrupted.
        this.processing = false;
        this.finished   = true;
    }
}
