// Stand-in binding the Retrofit annotation names the exchange-rate service (app/exchange/client/
// ExchangeService.kt) imports to Retrofit's own: the request method with its path, the form-encoding
// marker, and the map of form fields.
package u60bu6d8u8a9u8a9u60bu60b.u8a9u8a9u8f8u8a9

typealias u60bu6d8u8efu8e5_2 = retrofit2.http.POST
typealias u8a9u8a9u8e5u8e5_2 = retrofit2.http.FormUrlEncoded
typealias u60bu6d8u8e5u8f8u6d8u8e5_2 = retrofit2.http.FieldMap
