// Shared script of the pages in this folder: alerts, paging controls, list rows, JSON parsing,
// species rendering and the order/family/genus/species selectors. It calls no appjs method itself:
// each page makes its own bridge calls, since the activities offer different ones.
function $(id){return document.getElementById(id);}
function esc(s){return String(s==null?'':s).replace(/[&<>"']/g,function(c){return '&#'+c.charCodeAt(0)+';';});}
function parse(s){if(s&&typeof s=='object')return s;try{return JSON.parse(s);}catch(e){return null;}}
function ok(s){return s!=null&&s!==''&&s!=='null';}
function img(u){return ok(u)?'<img src="'+esc(/^\//.test(u)?'file://'+u:u)+'" alt="">':'';}
function show(id,on){var e=$(id);if(e)e.style.display=on?'':'none';}
function alertBox(cls,msg){var d=$('alert');if(!d){d=document.createElement('div');d.id='alert';document.body.appendChild(d);}
 d.className='alert '+cls;d.textContent=msg;d.style.display='block';clearTimeout(d.t);d.t=setTimeout(function(){d.style.display='none';},4000);}
function showAlertSuccess(m){alertBox('ok',m);}
function showAlertWarning(m){alertBox('warn',m);}
function showAlertError(m){alertBox('err',m);}
// Paging: #more holds the page's "more" button, which calls its loader again; #nolist the empty note.
function setNextT(){show('more',1);}
function setNextF(){show('more',0);}
function showDivNoList(){if(!$('list')||!$('list').firstChild)show('nolist',1);}
function clearList(){if($('list'))$('list').innerHTML='';show('more',0);show('nolist',0);}
// Appends a row to #list: html, then buttons given as [label, function] pairs.
function addRow(html,btns,id,box){var d=document.createElement('div');d.className='row';if(id)d.id=id;d.innerHTML=html;
 (btns||[]).forEach(function(b){var e=document.createElement('button');e.textContent=b[0];e.onclick=b[1];d.appendChild(e);});
 $(box||'list').appendChild(d);show('nolist',0);return d;}
// A table of label/value rows for the keys [[key,label],...] that o holds.
function kv(o,keys){var h='';keys.forEach(function(k){var v=o[k[0]];if(ok(v)&&typeof v!='object')h+='<tr><th>'+esc(k[1])+'</th><td>'+esc(v)+'</td></tr>';});return '<table>'+h+'</table>';}
var SP=[['name','名称'],['sciname','学名'],['abbr','简称'],['aliasname','别名'],['ordername','目'],['familyname','科'],['genusname','属'],
 ['description','描述'],['hosts','寄主'],['areas','分布'],['imago','成虫'],['egg','卵'],['larva','幼虫'],['pupa','蛹'],
 ['lifehistory','生活史'],['victimization','危害'],['prevention','防治']];
// A species detail answer ({species:{...,features:{...},stdimages:[]}}) as one flat object.
function species(s){var o=parse(s)||{};o=o.species||o;var f=o.features||{},r={};for(var k in o)r[k]=o[k];for(k in f)r[k]=f[k];return r;}
function spImgs(o,n){return (o.stdimages||[]).filter(function(u){return ok(u)&&String(u).indexOf('noimage')<0;}).slice(0,n||9).map(img).join('');}
function spHtml(s){var o=species(s);return spImgs(o)+kv(o,SP);}
// Lists of the four ranks: the first array found in the answer; items are objects or plain values.
function items(s){var o=parse(s);if(!o)return [];if(o instanceof Array)return o;
 for(var k in o){var v=o[k];if(v instanceof Array)return v;if(v&&typeof v=='object')for(var j in v)if(v[j] instanceof Array)return v[j];}return [];}
var TX=['order','family','genus','species'],TN={order:'目',family:'科',genus:'属',species:'种'},TL={};
function tid(t,it){return it.id!=null?it.id:it[t+'id'];}
function tname(t,it){var n=it.name||it[t+'name']||it.title||'',s=it.sciname||'';return (n&&s&&n!=s)?n+' '+s:(n||s||tid(t,it));}
function txInit(){$('tx').innerHTML=TX.map(function(t){return '<select id="'+t+'" onchange="txChange(\''+t+'\')"><option value="">--'+TN[t]+'--</option></select>';}).join(' ');}
function txSet(t,s){TL[t]=items(s).map(function(it){return typeof it=='object'?it:{id:it,name:it};});txFill(t);}
function txFill(t){var sel=$(t);if(!sel)return;var p=TX[TX.indexOf(t)-1],pv=p&&$(p)?$(p).value:'',h='<option value="">--'+TN[t]+'--</option>';
 (TL[t]||[]).forEach(function(it){var pk=p?it[p+'id']:null;if(pv&&pk!=null&&String(pk)!==pv)return;
 h+='<option value="'+esc(tid(t,it))+'">'+esc(tname(t,it))+'</option>';});sel.innerHTML=h;}
function txChange(t){for(var j=TX.indexOf(t)+1;j<4;j++)txFill(TX[j]);if(t=='species'&&$(t).value&&window.onSpecies)onSpecies($(t).value);}
function setOrderlist(s){txSet('order',s);}
function setFamilylist(s){txSet('family',s);}
function setGenuslist(s){txSet('genus',s);}
function setSpecieslist(s){txSet('species',s);}
// The device position, when the WebView offers it, handed to cb(lng, lat, accuracy) as strings.
function geo(cb){if(!navigator.geolocation){showAlertWarning('无法获取位置');return;}
 navigator.geolocation.getCurrentPosition(function(p){cb(String(p.coords.longitude),String(p.coords.latitude),String(p.coords.accuracy));showAlertSuccess('位置已更新');},
 function(){showAlertWarning('无法获取位置');});}
