package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.container.ContainerSetEvent;
import com.obvezo.core.container.ContainerSetListener;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.framework.common.container.Container;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public class CognosExporterFeaturePeer extends CognosFeaturePeer implements ContainerSetListener { 

  public final static String CONNECTION_RPOPERTYNAME = "cognosExporter.connection";
  public final static String DATASOURCE_PROPERTYNAME = "cognosExporter.selected_data_source";
  public final static String SCHEMA_NAME_PROPERTYNAME = "cognosExporter.schemaName";
  public final static String TABLE_NAME_PROPERTYNAME = "cognosExporter.tableName";
  public final static String FOLDER_PROPERTYNAME = "cognosExporter.selected_folder";
  public final static String PACKAGE_PROPERTYNAME = "cognosExporter.package_name";
  public final static String EXPORT_MODE_PROPERTYNAME = "cognosExporter.export_mode";
  public final static String FILE_NAME_PORPERTYNAME = "cognosExporter.file_name";
  public final static String EXPORT_ITEMS = "exportItems";
  public final static String EXPORT_PACKAGE_PATH = "exportPackagePath";
  public final static String CONTAINER_NAME = "ActionScript";
  public final static String GENERATE_ACTION_SCRIPT = "export_to_file";
  public final static String PUBLISH_DIRECTLY = "publish_directly";
  
  @SuppressWarnings("boxing")
  @Override
  public void initExtensionObject(ExtensionObject feature, Properties properties,
      ExtensionObjectContext context) {
    
    super.initExtensionObject(feature, properties, context);

    Structure defaultCredential = getCognosExtensionPeer().getDefaultCredential();
    if (!CredentialHelper.isEmptyCredential(defaultCredential))
      getFeature().setProperty(CONNECTION_RPOPERTYNAME, defaultCredential);
    
    ((FeatureImpl)getFeature()).addContainerSetListener(this);
  }

  public void propertySetChanged(PropertySetEvent paramPropertySetEvent) {
    
  }

  private void exportToFile(Container container)
  {
    if (getFeature().getProperty(EXPORT_MODE_PROPERTYNAME).toString().equals(GENERATE_ACTION_SCRIPT))
    {
      String fileName = getFeature().getProperty(FILE_NAME_PORPERTYNAME).toString();
      if (!container.isCompoundContainer() && !container.isEmpty()&&fileName.length()>0)
      {
        try
        {
          InputStream is = container.getContentFromInputStream();
          Reader r = new InputStreamReader(is,"UTF-8");
          StringBuffer out = new StringBuffer();
          
          char[] buf = new char[0x1000]; // 4K
          int read = 0;
          while ((read = r.read(buf)) != -1) {
            out.append(new String(buf, 0, read));
          }
          r.close();
          
          OutputStream os = new FileOutputStream(fileName);
          Writer w = new OutputStreamWriter(os,"UTF-8");
          w.write(out.toString());
          w.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    String folder = (String)getFeature().getProperty(FOLDER_PROPERTYNAME);
    String packageName = (String)getFeature().getProperty(PACKAGE_PROPERTYNAME);
    getFeature().setProperty(EXPORT_PACKAGE_PATH,
        Utilities.combinePathString(folder, packageName));

    DataModel dataModel = getFeature().getInputDataModelProvider().getDataModel();
    String dataSource = getFeature().getProperty(DATASOURCE_PROPERTYNAME).toString();
    String tableName = getFeature().getProperty(TABLE_NAME_PROPERTYNAME).toString();
    int dotIndex = tableName.indexOf('.');
    if (dotIndex != -1)
      tableName = tableName.substring(dotIndex+1);
    String itemPrefix = "[" + dataSource + "].[" + tableName + "].";
    List<Object> items = new ArrayList<Object>();

    for (int i = 0; i < dataModel.getFieldCount(); i++)
    {
      items.add(itemPrefix + "[" + dataModel.getFieldName(i) + "]");
    }
    getFeature().setProperty(EXPORT_ITEMS, items);
  }
  
  // //>>ContainerSet Listener
  public void containerChanged(ContainerSetEvent evt)
  {
    Container container = evt.getContainerProvider().getContainer(CONTAINER_NAME);
    exportToFile(container);
  }

  public void updateContainer(ContainerSetEvent evt) 
  {
    Container container = evt.getContainerProvider().getContainer(CONTAINER_NAME);
    exportToFile(container);
  }
}
