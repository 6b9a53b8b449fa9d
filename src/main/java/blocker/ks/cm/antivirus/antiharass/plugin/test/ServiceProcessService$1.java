package blocker.ks.cm.antivirus.antiharass.plugin.test;

/**
 * getVersionCode returns a fixed string, identical on every call.
 */
class ServiceProcessService$1 extends ProcessServiceApi.Stub {
	
	final ServiceProcessService service;
	
	@Override
	public String getVersionCode()
	{
		return "10040117092148";
	}
    ServiceProcessService$1 (ServiceProcessService serviceprocessservice)
    {
        super();
        service = serviceprocessservice;
    }
}
