/*
 * Bundles a group uri with integer identity and type values given to the constructor.
 */
package kraken.userdata;

public class GroupListUnit
{
	public String uri ;
	public int identity ;
	public int type ;
	public GroupListUnit(String uri,int identity,int type){
		this.uri=uri;
		this.identity=identity;
		this.type=type;
	}
}
