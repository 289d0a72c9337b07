/*
 * Declares the component manager's operations: querying components, creating and releasing
 * component entities, and sending ComRequest messages. It also covers downloading, updating,
 * installing and uninstalling packages, and reading cloud control settings. request returns a
 * Session, which is the same type that cancelRequest accepts. The download, update and URL-based
 * install calls report through an UpdateListener. Installing from a local package path reports
 * through an InstallListener instead.
 */
package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.b.InstallListener;
import com.baidu.mapframework.component.comcore.c.UninstallCallback;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.mapframework.component.comcore.impl.update.UpdateListener;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

import java.util.List;
import java.util.Map;

/**
 * 组件管理器的总接口
 *
 */
public interface IComponentManager {

    /**
     * Returns a boolean for one comId. Like the other query methods, it is declared to throw
     * ComException.
     */
    public boolean queryComponentEntity(final String comId) throws ComException;

    /**
     * 查询comId列表,本地存在的组件列表
     *
     * @param category
     * @return
     * @throws ComException
     */
    public List<String> queryComponentIds(String category) throws ComException;

    /**
     * 创建组件entity完整流程
     *
     * @param comId
     * @param callback
     * @return
     * @throws ComException
     */
    public ComCreateStatus createComponentEntity(final String comId, final ComCreateCallback callback) throws ComException;

    /**
     * Returns a boolean, and unlike createComponentEntity it declares no checked exception.
     */
    public boolean releaseComponentEntity(String comId);

    /**
     * 根绝comId获取组件的动态加载类、类名等信息。
     *
     * @param comId
     * @return
     * @throws ComException
     */
    public ComModel queryComponent(String comId) throws ComException;

    public Session request(ComRequest request, ComResponseHandler<?> responseHandler) throws ComException;

    /**
     * Returns a plain Object, so callers must cast the result themselves.
     */
    public Object invoke(ComRequest request) throws ComException;

    public boolean dispatch(ComRequest comRequest) throws ComException;

    public boolean cancelRequest(Session context);

    /**
     * Takes no component id; only the listener is supplied.
     */
    public void asyncDownloadNewComponents(UpdateListener callback);

    /**
     * Takes the component id, package URL, expected MD5, version and listener. updateComponent and
     * the URL-based installComponent take the same parameters.
     */
    public void downloadComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener listener);

    public void updateComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener listener);

    /**
     * The patch form carries the patch URL and the md5 of the updated package, the old package and
     * the patch.
     */
    public void updateComponentWithPatch(String comId, String version, String patchUrl, String updateMd5Hex, String oldMd5Hex,
                                         String patchMd5Hex, UpdateListener listener);

    /**
     * This overload takes a local package path and an InstallListener instead of download details.
     */
    public void installComponent(String componentPath, InstallListener listener);

    public void installComponent(String comId, String downloadUrl, String downloadMd5, String version, UpdateListener listener);

    /**
     * 卸载组件，删除组件文件
     *
     * @param comId 组件名
     * @param callback 卸载回调
     */
    public void uninstallComponent(final String comId, final UninstallCallback callback);

    public List<ComModel> getAllLocalComponents();

    public String getComponentCloudControlContent(final String comId);

    public boolean queryComponentCloudSwitch(final String comId);

    /**
     * Batch form of queryComponentCloudSwitch. It returns one Boolean per comId, keyed by that id.
     */
    public Map<String, Boolean> queryComponentsCloudSwitch(final List<String> comIds);
}
